/*
 * Preloads every raw audio resource into one static SoundPool and plays the right or wrong cue
 * from it. init loads each field of R.raw by reflection, keeps a map from resource id to pool
 * sound id, and takes the music stream's current volume once. It must run before any play call.
 * release unloads those sounds and frees the pool.
 */
package com.tallarex.android.ruler;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayerAdapter {

	private static SoundPool pool;
	private static Map<Integer, Integer> soundIds;
	private static float volume;
	
	public static void init(Context context){
		// Up to 10 sounds can play at once on the music stream.
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
    	
    	soundIds=new HashMap<Integer,Integer>();
    	    	 
        Field[] fields = R.raw.class.getDeclaredFields(); 
        for (Field field : fields){
       	try {
       		int resid = field.getInt(null);
       		int soundId = pool.load(context, resid, 1);
       		// A resource that fails to load is logged and skipped, so it has no map entry.
       		soundIds.put(resid, soundId);
       		
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("test", "can't load resource with ", e);
			}

        }
        
        AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The current step is divided by the maximum to give a 0 to 1 range; for example step 6 of
        // 15 gives 0.4. It is computed only here, so later volume changes are not picked up.
        volume = streamVolumeCurrent / streamVolumeMax;
	}
	
	public static void release(){
		Field[] fields = R.raw.class.getDeclaredFields(); 
        for (Field field : fields){
       	try {
       		int resid = field.getInt(null);
       		pool.unload(soundIds.get(resid));
       		
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("test", "can't load resource with ", e);
			}

        }
		pool.release();
	}

	private static void play(int resId){
		// Plays with priority 1, no looping (loop 0) and a rate of 0.5f, which is half normal
		// speed.
		pool.play(soundIds.get(resId), volume, volume, 1, 0, 0.5f);
	}

	
	public static void playRight()
	{
		play(R.raw.right);
	}
	
	public static void playWrong()
	{
		play(R.raw.wrong);
	}
}
