/*
 * Wraps android.util.Log with one shared tag; the Debug variants write only while bDebug is true,
 * which is the default, and setDebug changes it for all callers.
 */
package com.tallarex.android.ruler;

import android.util.Log;

public class LogApi {
	public static void setDebug(boolean isDebug) {
		bDebug = isDebug;
	}

	public static void LogV(String logMsg) {
		Log.v(TAG, logMsg);
	}

	public static void LogE(String logMsg) {
		Log.e(TAG, logMsg);
	}
	public static void LogD(String logMsg) {
		Log.d(TAG, logMsg);
	}
	public static void LogI(String logMsg) {
		Log.i(TAG, logMsg);
	}
	
	public static void DebugV(String logMsg) {
		if(bDebug) {
			LogV(logMsg);
		}
	}
	public static void DebugE(String logMsg) {
		if(bDebug) {
			LogE(logMsg);
		}
	}
	public static boolean bDebug = true;
	public static String TAG = "SuperRuler";
}
