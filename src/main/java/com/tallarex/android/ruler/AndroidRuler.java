/*
 * Turns the screen into a set of measuring tools: centimetre and inch rulers along an edge and
 * along the diagonal, a protractor, a plumb-line inclinometer, a bubble level, a tilt line over an
 * optional camera preview, and two surveys that derive distance or height from sighting lines and
 * tilt angles. Most tools are views placed into the single AbsoluteLayout mainLayout, which each
 * show method empties and refills, usually adding the floating home button that opens the square
 * overlay menu. ScreenIndex remembers the last tool, so Back from the About view can rebuild it.
 * Physical scale comes from the static ScreenSize, the screen diagonal in inches, which onCreate
 * reads from SharedPreferences as whole hundredths and which the settings screen and the size
 * dialog write back. The sensor tools listen through the legacy SensorManager, redraw from a
 * Handler message that reposts itself every 100 ms, and unregister their listeners when detached.
 */
package com.tallarex.android.ruler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DecimalFormat;

/**
 * Keeps what every tool shares in static fields: the display size in pixels, the screen diagonal,
 * the preferences, the activity context and the reusable ruler, menu and survey views. The static
 * onSettingDialog and the inner view classes reach them through these fields.
 */
public class AndroidRuler extends Activity {
	/**
	 * Used for the degree and radian conversions in the protractor, the level and the point
	 * survey. It matches Math.PI only to ten decimals, so results there can differ from
	 * Math.PI-based ones in the last digits.
	 */
	public static double PI = 3.1415926535;
	/**
	 * Built once in onCreate and re-added by showRuler, by the settings screen and by the number
	 * view's click, so its touch state survives switching tools. It is static so onSettingDialog
	 * can invalidate it.
	 */
	public static RulerView 	ViewRuler;
	/**
	 * Display height and width in pixels, read once in onCreate before any view is built. Every
	 * layout position and scale in this class is computed from these two values.
	 */
	public static int 			devicehigh = 0;
	public static int 			devicewidth = 0;
	/**
	 * Chooses the protractor radius in ProtractorView. True gives half the screen width; false
	 * first takes 15 pixels off each side, so a 480-wide screen gives 240 or 225.
	 */
	public static boolean		g_bFullScreen = true;
	/**
	 * Screen diagonal in inches, the only calibration input: the rulers turn it into pixels per
	 * inch. The add, sub and drag controls keep it between 0.1 and 9.99.
	 */
	public static double		ScreenSize = 3.2;       //屏幕尺寸
	/**
	 * DrawRuler draws the red measuring line only when isSetting is false and isRulerViewTouch is
	 * true. The latter becomes true on the first touch of RulerView; showRuler and the number
	 * view's click clear both flags.
	 */
	public static boolean 		isSetting = false;
	public static boolean 		isRulerViewTouch = false;
	
	/**
	 * Item ids for onOptionsItemSelected and also the values ScreenIndex takes; showLastView
	 * switches on the same constants to rebuild a screen.
	 */
	public static final int MSGID_ABOUT = 1;
	public static final int MSGID_RULER = 3;
	public static final int MSGID_RULERDIAGONAL = 4;
	public static final int MSGID_PROTRACTOR = 5;
	public static final int MSGID_SETTINGS = 6;
	public static final int MSGID_EXIT = 7;
	public static final int MSGID_DISTANT = 8;
	public static final int MSGID_LEVELRULER = 9;
	public static final int MSGID_CROSSRULER = 10;
	public static final int MSGID_LEVELMACHINE = 11; 
	public static final int MSGID_VERTICALRULER = 12;
	public static final int MSGID_MENUVIEW = 13;
	public static final int MSGID_ABOUTVIEW = 14;
	
	public static final String		PREFERENCES_SCREENSIZE = "screensize";
	public static SharedPreferences preferences;
	/**
	 * Used twice: as the name of the preferences file and as the key under which the diagonal is
	 * stored as an int in hundredths, where 3.20 inches is 320.
	 */
	public static final String		SCREENSIZE_PREFERENCES = "screensize_prefer";
	/**
	 * Key of a flag that onCreate reads with a default of true and that onSettingDialog sets to
	 * false once a size has been chosen there.
	 */
	public static final String		PREFERENCES_FIRESTTELENT = "isfirsttelent";
	public static boolean isFirstTelent;
	/**
	 * This activity, set in onCreate; the static dialog and the inner views build their widgets,
	 * dialogs and resources from it.
	 */
	public static Context m_context;
	
	/**
	 * Raw screen Y of the last drag point that changed ScreenSize on the drag strip. It is set on
	 * ACTION_DOWN and moved forward after each applied step.
	 */
	public int preEventY;
	public int preBarPointY;
	public int scrollLength;
	//触屏布局
	public ImageButton scrollView;
	public Button menuHome;
	public ImageButton addBtn;
	public ImageButton subBtn;
	/**
	 * Shows the ScreenSize digits during settings; its click ends the settings screen and saves
	 * the size.
	 */
	public NumView myNumView;
	public Button okBtn;
	private View blackView;

	/**
	 * Banner that is built and loaded in onCreate but placed on screen only by addAdmob, which
	 * three menu items call.
	 */
	public AdView adView;  
	/**
	 * Last tool shown, as an MSGID value; showLastView rebuilds from it after About. Opening the
	 * About view leaves it unchanged.
	 */
	public int ScreenIndex = 1;
	
	public AbsoluteLayout mainLayout;
	/**
	 * menuView and dRView are static, built on first use and reused on every later show. onDestroy
	 * drops them, so a new activity instance builds fresh ones with its own context.
	 */
	private static MenuLayout menuView;//menu
	private static DistantRulerNew dRView;
	public static String MY_BANNER_UNIT_ID = "YOUR_ADMOB_PUBLISHER_ID";  
	//layout param
	public AbsoluteLayout.LayoutParams rlpMyNumView; 
	public AbsoluteLayout.LayoutParams rlpScrollView;
	public AbsoluteLayout.LayoutParams rlpAddBtn;
	public AbsoluteLayout.LayoutParams rlpSubBtn;
	private View.OnTouchListener btnTouch;
	/**
	 * Loop flag for the repeat threads started by both the add and the sub button. It is volatile,
	 * so a thread sleeping in its loop sees the false that the UI thread writes on ACTION_UP.
	 */
	volatile boolean isAddBtnRunning = false;
	boolean isSubBtnRunning = false;
	/**
	 * True while the About view is shown; onKeyDown then rebuilds the last tool instead of
	 * offering to quit.
	 */
	public boolean bAbout = false;
	MediaPlayerAdapter mpAdapter;

	// refreshes the size display and the ruler while a button is held down
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			showScreenSize();
			ViewRuler.invalidate();
		}
	};
	
	//数值微调全局变量，供各布局函数调用
	public ItemSize CurrItemPara[] = new ItemSize[6]; 
	/**
	 * The interface Layout item.
	 */
	public  interface LayoutItem 
	{
		  int AddBtn	 = 0;
		  int SubBtn	 = 1;
		  int ScrollView = 2;
		  int BarBtn 	 = 3;
		  int ScreenSizeEdit = 4;
		  int MyNumView = 5;
	}
	/*item size*/
	private class ItemSize 
	{
		int mWidth	   = 0;
		int mHeight    = 0;
		int xPos   	   = 0;
		int yPos   	   = 0;
	}


	//try to change button image
		/** The b have menu. */
		private boolean bHaveMenu = false;
		
		/**
		 * Decodes the resource at full size and scales it to exactly nDestWidth by nDestHeight, so
		 * the aspect ratio follows the target. Each press and release decodes the image again;
		 * nothing is cached.
		 */
		public void SetButtonImage(ImageButton Btn,int nDestWidth,int nDestHeight,int nResourceID)
		{
		   Bitmap orgBitmap = BitmapFactory.decodeResource(getResources(), nResourceID);
		   int nBottomOrgWidth  = orgBitmap.getWidth();
		   int nBottomOrgHeight = orgBitmap.getHeight();
		   // The float cast comes first because integer division would give 0 for any target
		   // smaller than the image, for example 82/100.
		   float fScaleX = (float)nDestWidth/nBottomOrgWidth;
		   float fScaleY = (float)nDestHeight/nBottomOrgHeight;
		   
			Matrix  matrix = new Matrix();    
			matrix.postScale(fScaleX, fScaleY);  
			// Passing true filters while scaling, which smooths the image whether it is enlarged
			// or shrunk.
			Bitmap bitmapLast = Bitmap.createBitmap(orgBitmap,0,0, nBottomOrgWidth,nBottomOrgHeight, matrix,true);  
			BitmapDrawable bd= new BitmapDrawable(bitmapLast);  
		    Btn.setBackgroundDrawable(bd);
		 }
		
	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. The preferences and the display size are read before any view is
		// created, because RulerView, ItemParaAllStyleInit, NumView and the menu size all read
		// ScreenSize, devicewidth and devicehigh. The window flags are set before setContentView,
		// which comes near the end.
		super.onCreate(savedInstanceState);
		LogApi.DebugV("onCreate");
		menuHome = new Button(this);
		menuHome.setBackgroundResource(R.drawable.menuhomeup);
		// Shows the pressed image on down and opens the overlay menu on release. While the menu is
		// already open the touch is ignored, so the image can't switch to pressed underneath it.
		menuHome.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bHaveMenu)
					return false;
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					menuHome.setBackgroundResource(R.drawable.menuhomedown);
				break;
				case MotionEvent.ACTION_UP:
					menuHome.setBackgroundResource(R.drawable.menuhomeup);
					showMenuView();
				break;
				}
					
				return false;
			}});
		// The size is stored as int hundredths; the default of 320 gives 3.2 inches, the same as
		// the field's initial value.
		preferences = getSharedPreferences(SCREENSIZE_PREFERENCES,MODE_PRIVATE);
		isFirstTelent = preferences.getBoolean(PREFERENCES_FIRESTTELENT, true);
		ScreenSize = preferences.getInt(SCREENSIZE_PREFERENCES,320)/100.0;
		m_context = this;
		TallarexEula.show(this);

        //设置这个界面是全屏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //只是获取app整体界面大小宽和高(不计算有否detitle等)  
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Captured once here. No later code reads the display again, so positions computed from
        // these values stay as they were at launch.
        devicewidth = display.getWidth();
        devicehigh  = display.getHeight();
		mainLayout = new AbsoluteLayout(this);
		mainLayout.setBackgroundResource(R.drawable.back);

		// Paired with MediaPlayerAdapter.release in onDestroy; the survey steps call playRight and
		// playWrong.
		MediaPlayerAdapter.init(this);
		
		ViewRuler = new RulerView(this);
		ScreenIndex = MSGID_RULER;
		mainLayout.addView(ViewRuler);
		// Places the home button at the right side, vertically centred: on an 800 by 480 screen
		// its centre is (680, 240).
		addLongPressHome(devicewidth-devicehigh/4, devicehigh/2);

		
		//图片放大缩小
		btnTouch = new OnTouchListener()
		 {
             public boolean onTouch(View v, MotionEvent event) 
             {
            	 int eventaction = event.getAction(); 
            	 // Raw coordinates are relative to the screen, so the drag distance doesn't depend
            	 // on where the strip sits.
            	 int eventPointX = (int) event.getRawX();
                 int eventPointY = (int) event.getRawY();
            	 
                 
                 if(v==addBtn)
                 {
                	 switch (eventaction) {   
                     case MotionEvent.ACTION_DOWN: // 触屏事件  
                    	 // Pressing starts a thread that sleeps 400 ms, adds 0.01 capped at 9.99
                    	 // and posts to handler for the redraw, repeating until ACTION_UP clears
                    	 // the flag. The flag is tested only after each step, so one more step
                    	 // lands after the release. A quick tap therefore adds 0.01, and a 1.3 s
                    	 // hold adds four steps, at 400, 800, 1200 and 1600 ms.
                    	 SetButtonImage(addBtn,CurrItemPara[LayoutItem.AddBtn].mWidth,CurrItemPara[LayoutItem.AddBtn].mHeight,R.drawable.addbutton_press);
                    	 isAddBtnRunning = true;  
                    	 new Thread()
                    	 {
                    		 public void run(){
                    			 do
                    			 {
                    				 try {  
                    					 sleep(400);  
                    					 // The arithmetic is done in doubles, so after some steps
                    					 // the value can be a hair off a whole hundredth.
                    					 // showScreenSize and the saves round to hundredths for
                    					 // that reason.
                    					 ScreenSize = (ScreenSize*100+1)/100;
                    					 if(ScreenSize>=9.99)
                    						ScreenSize = 9.99;
                    					 handler.sendMessage(new Message());
                    				 } catch (Exception e) {  
                    					 e.printStackTrace();
                    					 break;
                    				 }
                    			 }while(isAddBtnRunning);
                    		 }
                    	 }.start();  
 			            break;  
                     case MotionEvent.ACTION_UP: // 触屏事件  
                        	 // Because this listener returns false, the button's OnClickListener
                        	 // also runs after ACTION_UP and adds 0.01. Taking one step off here
                        	 // cancels that, so a hold changes the size only through the thread's
                        	 // steps.
                        	 ScreenSize = (ScreenSize*100-1)/100;
                         	 SetButtonImage(addBtn,CurrItemPara[LayoutItem.AddBtn].mWidth,CurrItemPara[LayoutItem.AddBtn].mHeight,R.drawable.addbutton);
     	                     isAddBtnRunning = false;   
 			            break;  
                	 }
                 }
                 else if(v==subBtn)
                 {
                	 switch (eventaction) {   
                     case MotionEvent.ACTION_DOWN: // 触屏事件  
                    	 SetButtonImage(subBtn,CurrItemPara[LayoutItem.SubBtn].mWidth,CurrItemPara[LayoutItem.SubBtn].mHeight,R.drawable.subbutton_press);
                    	 // Same scheme as the add button in the other direction, with a floor of
                    	 // 0.1. It also uses the isAddBtnRunning flag, which the ACTION_UP below
                    	 // clears.
                    	 isAddBtnRunning = true;  
                    	 new Thread()
                    	 {
                    		 public void run(){
                    			 do
                    			 {
                    				 try {  
                    					 sleep(400);  
                    					 ScreenSize = (ScreenSize*100-1)/100;
                    					 if(ScreenSize<=0.1)
                    						ScreenSize = 0.1;
                    					 handler.sendMessage(new Message());
                    				 } catch (Exception e) {  
                    					 e.printStackTrace();
                    					 break;
                    				 }
                    			 }while(isAddBtnRunning);
                    		 }
                    	 }.start();  
                         break;  
                     case MotionEvent.ACTION_UP: // 触屏事件  
                    	 // Adds back the 0.01 that the sub button's OnClickListener takes away
                    	 // after this listener returns false.
                    	 isAddBtnRunning = false;
                    	 ScreenSize = (ScreenSize*100+1)/100;
				         SetButtonImage(subBtn,CurrItemPara[LayoutItem.SubBtn].mWidth,CurrItemPara[LayoutItem.SubBtn].mHeight,R.drawable.subbutton);
                         break;  
                	 }
                 }
                 else if(v==myNumView)
                 {
                	 // Only swaps the pressed background; the number view's OnClickListener does
                	 // the actual work.
                	 switch (eventaction) {   
                     case MotionEvent.ACTION_DOWN: // 触屏事件 
                    	 myNumView.setBackgroundResource(R.drawable.numback_press);
                    	 break;
                     case MotionEvent.ACTION_UP: // 触屏事件  
                    	 myNumView.setBackgroundResource(R.drawable.numback);
                    	 break;
                	 }  
                 }
                 else if(v==scrollView)
                 {
                	 switch (eventaction) {   
                     case MotionEvent.ACTION_DOWN: // 触屏事件  
                    	    // Anchor for the drag. It moves forward only when a step is applied,
                    	    // so small moves add up until they reach 4 pixels.
                    	    preEventY  = eventPointY;
 			            	break;  
                     case MotionEvent.ACTION_MOVE: //触屏事件
                    	 	Log.v("view touch","view touch");
	                    	// Dragging down shrinks ScreenSize and dragging up grows it. A move of
	                    	// less than 4 pixels either way changes nothing and keeps the anchor.
	                    	if(eventPointY>=(preEventY+4))
	                    	{
	                    		// every 4 pixels of drag change the size by 0.01
	                    		ScreenSize = (ScreenSize*100-(eventPointY-preEventY)/4)/100;
	                    		if(ScreenSize<=0.1){
	                    			ScreenSize=0.1;
	                    		}
	                    		showScreenSize();
	                    		// The integer division drops the remainder and the anchor jumps to
	                    		// the current point, so leftover pixels are lost: a single
	                    		// 10-pixel move steps 2 hundredths, not 2.5.
	                    		preEventY = eventPointY;
	                    	}
	                    	else if(eventPointY<=(preEventY-4))
	                    	{
	                    		// Upward counterpart: 12 pixels up in one event raise ScreenSize
	                    		// by 0.03, capped at 9.99.
	                    		ScreenSize = (ScreenSize*100+(preEventY-eventPointY)/4)/100;
	                    		if(ScreenSize>=9.99)
	                    			ScreenSize = 9.99;
	                    		showScreenSize();
	                    		preEventY = eventPointY;
	                    	}
	                    	// Redraws the ruler on every move event, whether or not a step was
	                    	// applied.
	                    	ViewRuler.invalidate();
 			            	break;  
                	 }  
                 }
            	 // Returning false lets the target view go on to its own touch handling, which is
            	 // what fires the click listeners relied on above.
            	 return false;  
             }
		 };
		 
	     //数值微调按钮初始化
		for(int i=0;i<6;i++)
				CurrItemPara[i] = new ItemSize();
		 ItemParaAllStyleInit();
		//scrollView布局句柄
		rlpAddBtn = new AbsoluteLayout.LayoutParams(CurrItemPara[LayoutItem.AddBtn].mWidth,CurrItemPara[LayoutItem.AddBtn].mHeight,
				CurrItemPara[LayoutItem.AddBtn].xPos,CurrItemPara[LayoutItem.AddBtn].yPos);
		rlpSubBtn = new AbsoluteLayout.LayoutParams(CurrItemPara[LayoutItem.SubBtn].mWidth,CurrItemPara[LayoutItem.SubBtn].mHeight,
				CurrItemPara[LayoutItem.SubBtn].xPos,CurrItemPara[LayoutItem.SubBtn].yPos);
		rlpScrollView = new AbsoluteLayout.LayoutParams
		(
			CurrItemPara[LayoutItem.ScrollView].mWidth,
			CurrItemPara[LayoutItem.ScrollView].mHeight,
			CurrItemPara[LayoutItem.ScrollView].xPos,
			CurrItemPara[LayoutItem.ScrollView].yPos
		);
		
			
		rlpMyNumView = new AbsoluteLayout.LayoutParams
			(
					CurrItemPara[LayoutItem.MyNumView].mWidth,
					CurrItemPara[LayoutItem.MyNumView].mHeight,
					CurrItemPara[LayoutItem.MyNumView].xPos,
					CurrItemPara[LayoutItem.MyNumView].yPos
			);
		 //初始化
	        scrollView = new ImageButton(this);
	        // The images are scaled here to the computed control sizes, and again on every press
	        // by btnTouch.
	        SetButtonImage(scrollView,CurrItemPara[LayoutItem.ScrollView].mWidth,CurrItemPara[LayoutItem.ScrollView].mHeight,R.drawable.scrollview);
	        scrollView.setOnTouchListener(btnTouch);
	        
	        addBtn = new ImageButton(this);
	        SetButtonImage(addBtn,CurrItemPara[LayoutItem.AddBtn].mWidth,CurrItemPara[LayoutItem.AddBtn].mHeight,R.drawable.addbutton);
	        addBtn.setOnTouchListener(btnTouch);
	        
	        subBtn = new ImageButton(this);
	        SetButtonImage(subBtn,CurrItemPara[LayoutItem.SubBtn].mWidth,CurrItemPara[LayoutItem.SubBtn].mHeight,R.drawable.subbutton);
	        subBtn.setOnTouchListener(btnTouch);
	        
	        // Receives the size at construction and the display size for its own scaling; after
	        // that it is updated through showScreenSize.
	        myNumView = new NumView(this,ScreenSize);
    	    myNumView.setFactor(devicewidth, devicehigh);
    	    myNumView.setOnTouchListener(btnTouch);
    	    // Ends settings. It removes everything from mainLayout, including the controls added
    	    // by SettingLayout, puts the ruler back and stores the size. Clearing both flags hides
    	    // the red line until the ruler is touched again.
    	    myNumView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					mainLayout.removeAllViews();
					mainLayout.addView(ViewRuler);
					// Stores whole hundredths, rounded since steps leave the size a hair off; onCreate
					// divides by 100 when reading.
					preferences.edit().putInt(SCREENSIZE_PREFERENCES, (int)Math.round(ScreenSize*100)).commit();
					
					isSetting = false;
					isRulerViewTouch = false;
				}});
    	    // Also runs after every release of a hold, where btnTouch's ACTION_UP step offsets it.
    	    // It is clamped at 9.99 like the other paths.
    	    addBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {

					ScreenSize = (ScreenSize*100+1)/100;
					if(ScreenSize>=9.99)
					   ScreenSize = 9.99;
					showScreenSize();
					ViewRuler.invalidate();
				}});
    	    subBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					ScreenSize = (ScreenSize*100-1)/100;
					if(ScreenSize<=0.1)
						ScreenSize = 0.1;
					showScreenSize();
				    ViewRuler.invalidate();
				}});
			
		// Created and loaded once. addAdmob adds this same instance again after each screen
		// change, which works because the preceding show method has emptied mainLayout and so
		// detached it.
		adView = new AdView(this, AdSize.BANNER,MY_BANNER_UNIT_ID);
    	AdRequest request = new AdRequest();
        adView.loadAd(request); 
		setContentView(mainLayout);

		showMenuView();
		// The ruler lies under the menu, so Back from an About opened now returns to it.
		ScreenIndex = MSGID_RULER;
	}
	
	/**
	 * Puts the banner on top of whatever the preceding show method has placed; menuAction calls it
	 * only for the plumb line, bubble level and tilt line items. The repeated loadAd is wrapped so
	 * that a failure only prints a trace.
	 */
	public void addAdmob(){
		mainLayout.addView(adView);//添加这个广告条到布局并显示为出来  
		 try  
         {  
             AdRequest request = new AdRequest();  
             adView.loadAd(request);  
         } catch (Exception ex)  
         {  
             ex.printStackTrace();  
         }  
	}
	//数值微调布局依据参数初始化
	private void ItemParaAllStyleInit()
	{
			//增加图标
			CurrItemPara[LayoutItem.AddBtn].mWidth  = (int) (devicehigh*0.17083333333333334);
			// The add and sub buttons are squares sized from the display height; the strip and the
			// number view are sized from both sides. Every item is vertically centred with yPos =
			// devicehigh/2 − height/2. Ordered by x: the number view near the left edge, then add,
			// the centred strip, and sub.
			CurrItemPara[LayoutItem.AddBtn].mHeight = (int) (devicehigh*0.17083333333333334);
			CurrItemPara[LayoutItem.AddBtn].xPos	   = (int) (devicewidth*0.2423887587822014);
			CurrItemPara[LayoutItem.AddBtn].yPos	   = devicehigh/2-CurrItemPara[LayoutItem.AddBtn].mHeight/2;
			//减少图标
			CurrItemPara[LayoutItem.SubBtn].mWidth  = (int) (devicehigh *0.17083333333333334);
			CurrItemPara[LayoutItem.SubBtn].mHeight = (int) (devicehigh *0.17083333333333334);
			CurrItemPara[LayoutItem.SubBtn].xPos	   = (int) (devicewidth *0.6861826697892272);
			CurrItemPara[LayoutItem.SubBtn].yPos	   = devicehigh/2 - CurrItemPara[LayoutItem.SubBtn].mHeight/2;
			//中间调节条
			CurrItemPara[LayoutItem.ScrollView].mHeight = (int) (0.15*devicehigh);
			CurrItemPara[LayoutItem.ScrollView].mWidth  = (int) (0.37236533957845436*devicewidth);
			CurrItemPara[LayoutItem.ScrollView].xPos	   = devicewidth/2-CurrItemPara[LayoutItem.ScrollView].mWidth/2;
			CurrItemPara[LayoutItem.ScrollView].yPos	   = devicehigh/2-CurrItemPara[LayoutItem.ScrollView].mHeight/2;
			//数字显示
	        CurrItemPara[LayoutItem.MyNumView].mHeight = (int) (0.2916666666666667*devicehigh);
	        CurrItemPara[LayoutItem.MyNumView].mWidth  = (int) (0.1288056206088993*devicewidth);
	        CurrItemPara[LayoutItem.MyNumView].xPos    = (int) (0.0702576112412178*devicewidth);
	        CurrItemPara[LayoutItem.MyNumView].yPos    = devicehigh/2 - CurrItemPara[LayoutItem.MyNumView].mHeight/2;
			
	}
	 //更新屏幕数值
    public void showScreenSize()
    {
        // Splits the size, rounded to whole hundredths, into three digits; 3.25 gives 3, 2 and 5.
        // Only the units digit of the integer part is kept, which the 9.99 ceiling allows.
        int hundredths = (int)Math.round(ScreenSize*100);
        int integarNum = hundredths/100%10;
        int decimal1Num = hundredths/10%10;
        int decimal2Num = hundredths%10;
        myNumView.setDecimalNum(integarNum,decimal1Num,decimal2Num,ScreenSize);
    }
	
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Clears the menu and calls onCreateOptionsMenu, which adds no items and opens the overlay
	 * menu, so the Menu key brings up the overlay each time.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		onCreateOptionsMenu(menu);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Opens the overlay menu and adds nothing to the system menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		showMenuView();		
		return false;
	}

	/**
	 * Dispatches an item id to the matching show method and reports the event as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case MSGID_ABOUT:
				onAboutDialog();
			break;
		case MSGID_RULER:
			showRuler();
			break;
		case MSGID_RULERDIAGONAL:
			showRulerDiagonalView();
			break;
		case MSGID_PROTRACTOR:
			showProtractorView();
			break;
		case MSGID_SETTINGS:
			showSettingOperation();
			break;
		case MSGID_EXIT:
			finish();
		case MSGID_DISTANT:
			showDistantRulerNew();
			break;
		case MSGID_LEVELRULER:
			showLevelRuler();
			break;
		case MSGID_CROSSRULER:
			showCrossRuler();
			break;
		case MSGID_LEVELMACHINE:
			showLevelMachine();
			break;
		case MSGID_VERTICALRULER:
			showHeavyVericalVew();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * isSetting hides the red measuring line while the size is adjusted. SettingLayout is added
	 * empty; when attached it fills mainLayout with the ruler and the four adjust controls.
	 */
	private void showSettingOperation() {
		isSetting = true;
		mainLayout.removeAllViews();
		ScreenIndex = MSGID_SETTINGS;
		SettingLayout settingView = new SettingLayout(this);
		mainLayout.addView(settingView);
		addLongPressHome(devicewidth-devicehigh/4,devicehigh-devicehigh/4);
	}

	/**
	 * Builds a new ProtractorView each time, so the red line restarts pointing right along the top
	 * edge. setContentView brings mainLayout back as the content view, which matters after the
	 * point survey has replaced it.
	 */
	private void showProtractorView() {
		LogApi.DebugV("showProtractorView");
		ProtractorView ViewProtractor = new ProtractorView(this);
		ScreenIndex = MSGID_PROTRACTOR;
		mainLayout.removeAllViews();
		mainLayout.addView(ViewProtractor);
		addLongPressHome(devicewidth-devicehigh/4,devicehigh-devicehigh/4);
		setContentView(mainLayout);

	}

	private void showRulerDiagonalView() {
		// Builds a new view each time, so the measurement restarts from the initial touch position
		// (10, 10).
		RulerDiagonalView ViewRulerDiagonal = new RulerDiagonalView(this);
		ScreenIndex = MSGID_RULERDIAGONAL;
		mainLayout.removeAllViews();
		mainLayout.addView(ViewRulerDiagonal);
		addLongPressHome(devicewidth/4+20,devicehigh*3/4+30);
		setContentView(mainLayout);
	}

	private void showRuler() {
		LogApi.DebugV("showRuler");
		// Clears both flags so the reused ruler doesn't show the last measurement until it is
		// touched again.
		isSetting = false;
		isRulerViewTouch = false;
		ScreenIndex = MSGID_RULER;
		mainLayout.removeAllViews();
		mainLayout.addView(ViewRuler);
		addLongPressHome(devicewidth-devicehigh/4,devicehigh/2);
		setContentView(mainLayout);
	}
	
	public void addLongPressHome(int x,int y)
	{
		// Adds the shared home button as a square a quarter of the shorter screen side, centred on
		// (x, y). On 800 by 480 it is 120 pixels, so (680, 240) puts its top-left corner at (620,
		// 180). The button can have only one parent, so callers empty mainLayout before calling.
		int shorterSide = 0;
		if(devicehigh>devicewidth)
			shorterSide = devicewidth;
		else
			shorterSide = devicehigh;
		mainLayout.addView(menuHome,new AbsoluteLayout.LayoutParams(shorterSide/4,shorterSide/4,x-shorterSide/8,y-shorterSide/8));
	}

	private void infoTip() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage(
						("因移动CP评比公平，关于信息暂时屏蔽。请您谅解"))
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
	}

	private void onAboutDialog() {
		// Replaces the whole screen with a full-size AboutView but leaves ScreenIndex as it was.
		// Back, seeing bAbout, then rebuilds the tool that was showing before. No home button is
		// added here.
		AboutView aboutView = new AboutView(this,devicehigh,true);
		mainLayout.removeAllViews();
		bAbout = true;
		mainLayout.addView(aboutView,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth, AndroidRuler.devicehigh,0,0));
	}
	
	public static void  onSettingDialog() {
		// Size-picker dialog that can be opened without an instance; everything it touches is
		// static.
		final MySpin spin = new MySpin(m_context,ScreenSize);
		new AlertDialog.Builder(m_context).setView(spin.view)
				.setPositiveButton(R.string.res_sSetDialogSet,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface,
							int i) {
						// The picked value is copied into ScreenSize and into NumView's static
						// copy, then saved as hundredths with rounding, so a value such as
						// 3.1999999 is stored as 320, not 319.
						ScreenSize = spin.mScreenSize;
						NumView.mScreenSize = ScreenSize;
						preferences.edit().putInt(SCREENSIZE_PREFERENCES, (int)Math.round(ScreenSize*100)).commit();
						// Each edit is committed separately, so both values are on disk when the
						// dialog closes.
						preferences.edit().putBoolean(PREFERENCES_FIRESTTELENT,false).commit();
						ViewRuler.invalidate();
					}
				}).show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		super.onResume();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	public void onDestroy() {
		// The static fields outlive this activity, so the references to the menu and survey views
		// built with it are dropped here and the tool flags are reset. onCreate of a new instance
		// builds fresh views.
		LogApi.DebugV("onDestroy");
		if(menuHome != null)
			menuHome = null;
		if(menuView != null)
			menuView = null;
		if(dRView != null)
			dRView = null;
		  isRulerViewTouch = false;
		  isSetting = false;
		if (adView != null) {  
			adView=null;
            // Only a request; the collector runs when it chooses.
            System.gc();  
        }
		MediaPlayerAdapter.release();
		super.onDestroy();
	}
	/**
	 * Show distant ruler.<br/><br/>
	 */
	public void showDistantRuler() {
		// Form for the tap-based survey (DistantRuler): the user picks whether height or distance
		// is known, its value and unit, and the result unit. On OK the four settings are saved and
		// DistantRuler replaces mainLayout as the content view; Cancel restores mainLayout.
		mainLayout.removeAllViews();
		isSetting = false;
		isRulerViewTouch = false;
		ScreenIndex = MSGID_RULERDIAGONAL;
		View distantRulerView = LayoutInflater.from(this).inflate(
				R.layout.distantrulersetting, null);
		mainLayout.removeAllViews();
		mainLayout.addView(distantRulerView, new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth, AndroidRuler.devicehigh,0,0));

		// These strings are what gets stored and what rulerScale compares against. The adapter is
		// built from this array, so a spinner position indexes it directly.
		final String[] strUnit = { "CM", "METER", "KM", "INCH", "FEET", "MILE" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				strUnit);
		adapter.setDropDownViewResource(R.layout.myspinner_dropdown);
		// findViewById searches the activity's content view, so mainLayout is made the content
		// view again: the survey-again dialog opens this form while DistantRuler is shown.
		setContentView(mainLayout);
		final Spinner spinner2 = (Spinner) findViewById(R.id.SpinnerUnit2);
		spinner2.setAdapter(adapter);
		final Spinner spinner1 = (Spinner) findViewById(R.id.SpinnerUnit1);
		spinner1.setAdapter(adapter);
		final Spinner spinnerResult = (Spinner) findViewById(R.id.SpinnerUnitResult);
		spinnerResult.setAdapter(adapter);
		final EditText etHeight = (EditText) findViewById(R.id.HeightEdit);
		final EditText etDistant = (EditText) findViewById(R.id.DistantEdit);
		final ImageView ivSchema = (ImageView) findViewById(R.id.ImageViewSchema);
		final ImageView ivSchemaSmall = (ImageView) findViewById(R.id.ImageViewSchemaSmall);

		// The large and small schema images toggle each other: tapping one hides it and shows the
		// other.
		ivSchema.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivSchema.setVisibility(View.INVISIBLE);
				ivSchemaSmall.setVisibility(View.VISIBLE);
			}
		});
		ivSchemaSmall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivSchemaSmall.setVisibility(View.INVISIBLE);
				ivSchema.setVisibility(View.VISIBLE);
			}
		});
		final RadioButton rbHeightToDistant = (RadioButton) findViewById(R.id.HeightToDistant);
		final RadioButton rbDistantToHeight = (RadioButton) findViewById(R.id.DistantToHeight);
		final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.WitchDistantRuler);
		radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Checking a direction enables only the matching input field and unit
						// spinner and switches both schema images to match.
						if (checkedId == R.id.HeightToDistant) {
							ivSchema.setImageResource(R.drawable.schema1);
							ivSchemaSmall.setImageResource(R.drawable.schema1);
							etHeight.setEnabled(true);
							etDistant.setEnabled(false);
							spinner1.setEnabled(true);
							spinner2.setEnabled(false);
						} else if (checkedId == R.id.DistantToHeight) {
							ivSchema.setImageResource(R.drawable.schema2);
							ivSchemaSmall.setImageResource(R.drawable.schema2);
							etHeight.setEnabled(false);
							etDistant.setEnabled(true);
							spinner1.setEnabled(false);
							spinner2.setEnabled(true);
						}
					}
				});
		
		Button btnOk = (Button) findViewById(R.id.ButtonOK);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int style;
				float fKnowData;
				String srcUnit;
				String retUnit;

				// The result unit always comes from spinnerResult; the source unit comes from
				// whichever spinner matches the checked direction.
				retUnit = strUnit[spinnerResult.getSelectedItemPosition()];

				// Anything other than HeightToDistant being checked, including no choice at all,
				// is treated as distance-to-height.
				if (rbHeightToDistant.isChecked()) {
					style = DistantRuler.StyleHeightToDistant;
					fKnowData = Float.parseFloat(etHeight.getText()
							.toString());
					srcUnit = strUnit[spinner1.getSelectedItemPosition()];
				} else {
					style = DistantRuler.StyleDistantToHeight;
					fKnowData = Float.parseFloat(etDistant.getText()
							.toString());
					srcUnit = strUnit[spinner2.getSelectedItemPosition()];
				}

				// DistantRuler reads these four keys in its constructor, so all of them are
				// committed before it is created.
				preferences.edit().putInt(DistantRuler.STYLE, style)
						.commit();
				preferences.edit().putFloat(DistantRuler.KNOWNDATA,
						fKnowData).commit();
				preferences.edit().putString(DistantRuler.SRCUNIT,
						srcUnit).commit();
				preferences.edit().putString(DistantRuler.RETUNIT,
						retUnit).commit();
					
				DistantRuler distantRuler = new DistantRuler(m_context);
				// From here mainLayout is no longer the content view. showProtractorView,
				// showRulerDiagonalView, showRuler and this form itself call
				// setContentView(mainLayout) to bring it back.
				setContentView(distantRuler);
				// The view is its own touch listener and collects the four survey points in
				// onTouch.
				distantRuler.setOnTouchListener(distantRuler);
			}
		});

		Button btnCancel = (Button) findViewById(R.id.ButtonFalse);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(mainLayout);
			}
		});
	}

	/**
	 * Show level ruler.<br/><br/>
	 */
	private void showLevelRuler() {
		// First asks whether to show the camera behind the level. Either answer adds a full-screen
		// LevelRuler and the home button; Yes adds a CameraView before it, so the level draws over
		// the preview. ScreenIndex is not changed here.
		mainLayout.removeAllViews();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.Info)
		.setMessage(R.string.OpenCameraInfo)
		.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialoginterface,
					int i) {
				// The camera is opened only in surfaceCreated, which shows its own toast on
				// failure; this catch covers building the view.
				try {
					CameraView cameraView = new CameraView(m_context);
					mainLayout.addView(cameraView,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh+2, 0, 0));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.OpenCameraError, Toast.LENGTH_LONG).show();
				}
				LevelRuler levelRuler = new LevelRuler(m_context);
				mainLayout.addView(levelRuler,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}});
		builder.setNeutralButton(R.string.No,new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				LevelRuler levelRuler = new LevelRuler(m_context);
				mainLayout.addView(levelRuler,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}
		}).show();
	}
	private void showCrossRuler() {
		// Same flow as showLevelRuler with CrossRuler as the overlay. ScreenIndex is recorded, so
		// Back from About reopens this screen, dialog included.
		mainLayout.removeAllViews();
		ScreenIndex = MSGID_CROSSRULER;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.Info)
		.setMessage(R.string.OpenCameraInfo)
		.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialoginterface,
					int i) {
				try {
					CameraView cameraView = new CameraView(m_context);
					mainLayout.addView(cameraView,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh+2, 0, 0));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.OpenCameraError, Toast.LENGTH_LONG).show();
				}
				CrossRuler crossRuler = new CrossRuler(m_context);
				mainLayout.addView(crossRuler,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}});
        builder.setNeutralButton(R.string.No,new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				CrossRuler  crossRuler = new CrossRuler(m_context);
				mainLayout.addView(crossRuler,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}
		}).show();
	}

	public void showDistantRulerNew() {
		LogApi.DebugV("showDistantRuler");
		// Reuses the one static DistantRulerNew, whose onAttachedToWindow clears the stored angles
		// and returns to the height keypad each time it is added. Its first step draws its own
		// home button, so none is added here.
		mainLayout.removeAllViews();
		ScreenIndex = MSGID_DISTANT;
		System.gc();
		if(dRView == null)
			dRView = new DistantRulerNew(this);
		mainLayout.addView(dRView,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
	}

	public void showLevelMachine() {
		// Builds a new LevelMachine each time, because the old one's bitmaps were recycled and its
		// handler dropped when it was detached.
		mainLayout.removeAllViews();
		ScreenIndex = MSGID_LEVELMACHINE;
		LevelMachine view = new LevelMachine(m_context);
		mainLayout.addView(view,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
		addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
	}

	/**
	 * Returns a copy scaled to exactly destWidth by destHeight; LevelMachine uses it to fit its
	 * dial, shell and bubble images to the screen.
	 */
	public Bitmap changeBitmap(Bitmap bmp,int destWidth,int destHeight)
	{
		int orgWidth = bmp.getWidth();
		int orgHeight = bmp.getHeight();
		float fScaleX = (float)destWidth/orgWidth;
		float fScaleY = (float)destHeight/orgHeight;
		Matrix matrix = new Matrix();
		matrix.postScale(fScaleX, fScaleY);
		return Bitmap.createBitmap(bmp,0,0,orgWidth,orgHeight,matrix,true);
	}

	public void showMenuView()
	{
		// Draws the overlay menu over the current screen: a full-screen dim layer, then the square
		// menu centred on top. On 800 by 480 the menu is 400 (the shorter side of 480, capped) and
		// sits at (200, 40).
		LogApi.DebugV("showMenuView");
		if(bHaveMenu)
			return;
		bHaveMenu = true;
		// the menu is square, sized by the shorter screen side and at most 400
		int menuSize;
		if(devicewidth>devicehigh)
			menuSize = devicehigh;
		else
			menuSize = devicewidth;
		if(menuSize>400)
			menuSize = 400;
		blackView = new View(m_context);
		// An alpha of 153 out of 255 gives black that is 60 percent opaque.
		blackView.setBackgroundColor(Color.argb(153,0,0,0));
		mainLayout.addView(blackView,new AbsoluteLayout.LayoutParams(devicewidth,devicehigh,0,0));
		// Built once with the size from the first call; later calls reuse it at that size.
		if(menuView == null)
			menuView = new MenuLayout(this,menuSize,menuSize);
		mainLayout.addView(menuView,new AbsoluteLayout.LayoutParams(menuSize,menuSize,
				devicewidth/2-menuSize/2,devicehigh/2-menuSize/2));
	}

	public void showHeavyVericalVew() {
		// Same flow as showLevelRuler with the plumb-line view HeavyVertical, and ScreenIndex
		// recorded.
		mainLayout.removeAllViews();
		ScreenIndex = MSGID_VERTICALRULER;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.Info)
		.setMessage(R.string.OpenCameraInfo)
		.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialoginterface,
					int i) {
				try {
					CameraView cameraView = new CameraView(m_context);
					mainLayout.addView(cameraView,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh+2, 0, 0));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), R.string.OpenCameraError, Toast.LENGTH_LONG).show();
				}
				HeavyVertical heavyvertical = new HeavyVertical(m_context);
				mainLayout.addView(heavyvertical,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}});
		builder.setNeutralButton(R.string.No,new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				HeavyVertical heavyvertical = new HeavyVertical(m_context);
				mainLayout.addView(heavyvertical,new AbsoluteLayout.LayoutParams(AndroidRuler.devicewidth,AndroidRuler.devicehigh, 0, 0));
				addLongPressHome(devicewidth-devicewidth/4,devicehigh-devicewidth/4);
			}
		}).show();
	}
	/**
	 * The Class RulerView.
	 */
	private class RulerView extends View {
		/**
		 * Touch position. DrawRuler reads only fCurrentX, and the red line appears only when it is
		 * at least 15.
		 */
		public float fCurrentY = 10;
		public float fCurrentX = 10;

		/**
		 * Screen height in inches, recomputed on every draw from ScreenSize, so a changed size
		 * shows on the next invalidate.
		 */
		double MonitorHigh;
		public double fCurrentLength = 0;

		/**
		 * Instantiates a new ruler view.
		 *
		 * @param context the context
		 */
		public RulerView(Context context) {
			super(context);
		}

		/**
		 * Draw ruler.
		 *
		 * @param canvas the canvas
		 */
		private void DrawRuler(Canvas canvas) {
			super.onDraw(canvas);
			RectF rect = new RectF(0, 0, 0, 0);

			// fHighScale is the height's share of the pixel diagonal, so MonitorHigh = ScreenSize
			// × fHighScale is the screen height in inches. For 800 by 480 at 3.2 inches: diagonal
			// 933 px, fHighScale 0.5145, MonitorHigh 1.646, giving 291.5 pixels per inch and 114.8
			// per centimetre.
			double fHighScale = devicehigh
					/ Math.sqrt(devicehigh * devicehigh
							+ devicewidth * devicewidth);
			MonitorHigh = ScreenSize * fHighScale;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);

			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1);
			// 绘制刻度
			for (int i = 0; i < 30; i++) {
				// X of the i-th centimetre and inch marks, both starting 10 pixels from the left
				// edge. Centimetre marks rise 45 pixels from the bottom edge and inch marks hang
				// 45 down from the top. All 30 marks are drawn even when they fall past the right
				// edge.
				double high = 10 + devicehigh * i
						/ (MonitorHigh * 2.54);
				double high_inch = 10 + devicehigh
						* i / (MonitorHigh);
				canvas
						.drawLine((float) high, devicehigh, (float) high,
								devicehigh - 45, paint);
				canvas
						.drawLine((float) high_inch, 0, (float) high_inch, 45,
								paint);
				// Only rect.top is used: it becomes the x of a vertical path running upwards, so
				// drawTextOnPath prints the label reading from bottom to top. The inch labels
				// below use the same scheme.
				rect.bottom = (int) (high + 25);
				rect.top = (int) (high - 6);
				rect.left = 55;
				rect.right = 200;

				String strsize = String.format("%1$d ", i) + AndroidRuler.this.getString(R.string.res_sCM);

				paint.setTextSize(16);

				Path path = new Path();
				path.moveTo(rect.top, devicehigh - 55);
				path.lineTo(rect.top, devicehigh - 200);
				canvas
						.drawTextOnPath(strsize, path, 0, 15,
								paint);

				rect.bottom = (int) (high_inch + 25);
				rect.top = (int) (high_inch - 6);
				rect.left = AndroidRuler.devicewidth - 45 - 44;
				rect.right = AndroidRuler.devicewidth - 45;
				strsize = String.format("%1$d ", i) + AndroidRuler.this.getString(R.string.res_sInch);
				Path path2 = new Path();
				path2.moveTo(rect.top, 89);
				path2.lineTo(rect.top, 45);
				canvas
						.drawTextOnPath(strsize, path2, 0, 15,
								paint);

				// Nine millimetre marks between centimetres, each 25 pixels long, with the fifth
				// at 35.
				for (int j = 1; j <= 9; j++) {
					double high2 = high + devicehigh
							* j / (MonitorHigh * 2.54 * 10);
					if (j == 5) {
						//中间刻度
						canvas
								.drawLine((float) high2, devicehigh,
										(float) high2,
										devicehigh - 35, paint);

					} else {
						canvas
								.drawLine((float) high2, devicehigh,
										(float) high2,
										devicehigh - 25, paint);
					}
				}
				// Sixteenths of an inch: the half at j = 8 is 35 pixels, the quarters at 4 and 12
				// are 25, the eighths at 2, 6, 10 and 14 are 15, and the odd sixteenths are 10.
				for (int j = 1; j <= 15; j++) {

					double high_inch2 = high_inch + devicehigh * j
							/ (float) (MonitorHigh * 16);
					if (j == 2 || j == 6 || j == 10 || j == 14) {
						canvas.drawLine((float) high_inch2, 0,
								(float) high_inch2, 15, paint);
					} else if (j == 4 || j == 12) {
						canvas.drawLine((float) high_inch2, 0,
								(float) high_inch2, 25, paint);
					} else if (j == 8) {
						canvas.drawLine((float) high_inch2, 0,
								(float) high_inch2, 35, paint);
					} else {
						canvas.drawLine((float) high_inch2, 0,
								(float) high_inch2, 10, paint);
					}
				}

			}
			// The measurement overlay needs a touch since the ruler was shown, no settings screen,
			// and a touch at x 15 or more, to the right of the zero line at x 10.
			if (isSetting || !isRulerViewTouch || fCurrentX < 15) {
				return;
			}

			paint.setStyle(Style.FILL);

			paint.setColor(Color.BLUE);

			for (int i = 0; i < devicewidth; i += 10) {
				canvas.drawLine(10, i, 10, i + 5, paint);
			}

			paint.setColor(Color.RED);
			canvas.drawLine(fCurrentX, 0, fCurrentX, devicewidth, paint); // 长刻度线

			canvas.drawLine(fCurrentX, devicehigh - 60,
					fCurrentX - 10, devicehigh - 70, paint);
			canvas.drawLine(fCurrentX, devicehigh - 60,
					fCurrentX - 10, devicehigh - 50, paint);
			canvas.drawLine(10, devicehigh - 60, 20, devicehigh - 50,
					paint);
			canvas.drawLine(10, devicehigh - 60, 20, devicehigh - 70,
					paint);

			for (int i = 10; i < fCurrentX; i += 10) {
				canvas.drawLine(i, devicehigh - 60, i + 5, devicehigh - 60,
						paint); // 添加 间隔虚线
			}

			// Pixels past the zero mark, divided by devicehigh, give the fraction of the screen
			// height; times MonitorHigh that is inches. With the 291.5 pixels per inch above, a
			// touch at x = 301.5 reads 1.00 inch and 2.54 cm.
			fCurrentLength = (fCurrentX - 10) / devicehigh
					* (MonitorHigh * 2.54); // 按厘米找比例
			String strlength = String.format("%.2f", fCurrentLength);
			strlength += AndroidRuler.this.getString(R.string.res_sCM);

			/*
			 * 竖向显示
			 */
			Path path3 = new Path();
			// The labels sit at half the touch x but never left of 40 and 60, so they stay on
			// screen for short measurements.
			path3
					.moveTo(
							fCurrentX / 2 - 10 > 40 ? fCurrentX / 2 - 10
									: 40, devicewidth / 2);
			path3.lineTo(fCurrentX / 2 - 10 > 40 ? fCurrentX / 2 - 10
					: 40, devicehigh / 2 - 100);
			canvas.drawTextOnPath(strlength, path3, 0, 15,
					paint);

			fCurrentLength = (fCurrentX - 10) / devicehigh
					* MonitorHigh; // 按英寸找比例
			strlength = String.format("%.2f", fCurrentLength);
			strlength += AndroidRuler.this.getString(R.string.res_sInch);
			Path path4 = new Path();
			path4
					.moveTo(
							fCurrentX / 2 + 10 > 60 ? fCurrentX / 2 + 10
									: 60, devicewidth / 2);
			path4.lineTo(fCurrentX / 2 + 10 > 60 ? fCurrentX / 2 + 10
					: 60, devicehigh / 2 - 100);
			canvas.drawTextOnPath(strlength, path4, 0, 15,
					paint);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			DrawRuler(canvas);
		}

		/**
		 * Every event stores its position. Returning true takes the whole gesture, so move events
		 * keep arriving and the line follows the finger.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			fCurrentY = event.getY();
			fCurrentX = event.getX();
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isRulerViewTouch = true;
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					invalidate();
					break;

				case MotionEvent.ACTION_MOVE:
					invalidate();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * The Class ProtractorView.
	 */
	private class ProtractorView extends View {
		/**
		 * Touch point of the pointer. The constructor starts it at the top-right corner, which
		 * makes the initial angle 0.
		 */
		public float fCurrentX = 0;
		public float fCurrentY = 0;
		public float fDrawLineX = 0;
		public float fDrawLineY = 0;

		/**
		 * Instantiates a new protractor view.
		 *
		 * @param context the context
		 */
		public ProtractorView(Context context) {
			super(context);
			fCurrentX = AndroidRuler.devicewidth;
			fCurrentY = 0;

		}

		/**
		 * Draw protractor.
		 *
		 * @param canvas the canvas
		 */
		private void DrawProtractor(Canvas canvas) {

			super.onDraw(canvas);
			float diameter_l = 0;
			float diameter_m = 0;
			float diameter_s = 0;
			RectF rect = new RectF(0, diameter_l, 0, 0);
			
			   // diameter_l acts as the radius, and the arc is centred on the top edge. The inner
			   // ends of the ticks lie 25 pixels (short ticks) or 40 pixels (long ticks) inside
			   // the arc.
			   if (g_bFullScreen)
			    {
			        diameter_l = AndroidRuler.devicewidth/2; //绘图直径大
			        diameter_s = diameter_l-40; //绘图直径小
			        diameter_m = diameter_l-25; //绘图直径中,短线刻度
			    }
			    else
			    {
			        diameter_l = (AndroidRuler.devicewidth - 30)/2; //绘图直径大
			        diameter_s = diameter_l-40; //绘图直径小
			        diameter_m = diameter_l-25; //绘图直径中,短线刻度
			   }

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);

			// The oval's centre sits on the top edge, so only its lower half is on screen, forming
			// the protractor arc.
			RectF re = new RectF(AndroidRuler.devicewidth/ 2 - diameter_l, -diameter_l,
					AndroidRuler.devicewidth/ 2 + diameter_l, diameter_l);
			canvas.drawOval(re, paint);

			// Vertical marker at 90 degrees, which is why j = 90 is skipped in the tick loop.
			canvas.drawLine(diameter_l, 0, diameter_l, AndroidRuler.devicehigh,// 中间标记线
					paint);

			for (int j = 0; j <= 180; j++) 
			{
				if (j == 0 || j == 90 || j == 180) continue;
				
				float fStartX;
				float fStartY;
				float fEndX;
				float fEndY;
				
				// Angles run from the positive x axis and, because screen y grows downwards, sweep
				// clockwise below the top edge. There are short ticks every 2 degrees and long
				// ticks with labels every 20; odd degrees get nothing, and 0 and 180 lie on the
				// top edge.
				double angle = Math.PI * j / 180;
				double X = Math.cos(angle);
				double Y = Math.sin(angle);

				if ((j % 2) == 0 && (j % 20) != 0) {//短刻度线
					fStartX = (float)(diameter_l + diameter_l * X);
					fStartY = (float)(diameter_l * Y);
					fEndX = (float)(fStartX - (diameter_l - diameter_m) * X);
					fEndY = (float)(fStartY - (diameter_l - diameter_m) * Y);

					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
				}

				if ((j % 20) == 0) {//长刻度线
					fStartX = (float)(diameter_l + diameter_l * X);
					fStartY = (float)(diameter_l * Y);
					fEndX = (float)(fStartX - (diameter_l - diameter_s) * X);
					fEndY = (float)(fStartY - (diameter_l - diameter_s) * Y);

					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);

					String s_Angle = String.format("%1$d", j);
					paint.setTextSize(14);

					// Labels on the right half start just right of their tick; labels on the left
					// half start 18 pixels left of it.
					if (j < 90)
						rect.left = fStartX + 1;
					else
						rect.left = fStartX - 18;

					rect.top = fStartY + 7;
					if ((j % 180) != 0)
						canvas.drawText(s_Angle, rect.left, rect.top, paint);
				}
			}


			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);

			// The touch position is taken relative to the centre (diameter_l, 0). atan gives the
			// angle for a touch right of centre; for a touch to the left, atan is negative and 180
			// is added. A touch 100 left and 100 down gives atan(−1) = −45, shown as 135. The end
			// of the line is then put on the arc in that direction.
			double y = (fCurrentY);
			double x = fCurrentX-diameter_l;
			double user_angle = Math.atan(y / x) * 180/PI;
			
			if(x>0)
			{
				fDrawLineX = (float)(diameter_l*Math.sin((90-user_angle)/180*PI))+diameter_l;
				fDrawLineY = (float)(diameter_l*Math.cos((90-user_angle)/180*PI));
			}
			else if(x == 0)
			{
				// On the centre column y / x above is infinite or undefined, so this case sets the
				// angle to 90, straight down, explicitly.
				fDrawLineX = AndroidRuler.devicewidth/2;
				fDrawLineY = 0;
				user_angle = 90;
			}
			else
			{
				fDrawLineY = (float)(diameter_l*Math.sin((0-user_angle)/180*PI));
				fDrawLineX = diameter_l-(float)(diameter_l*Math.cos((0-user_angle)/180*PI));
				user_angle += 180;
			}

			canvas.drawLine(AndroidRuler.devicewidth/2, 0, fDrawLineX, fDrawLineY, paint);

			String s_user_angle = String.format("(%.2f\")", user_angle);

			rect.top = 20;
			rect.right = 90;

			// The label goes on the side of the 90-degree line opposite the pointer.
			if (x > 0)
				rect.left = diameter_l - 55;
			else
				rect.left = diameter_l + 5;

			canvas.drawText(s_user_angle, rect.left, rect.top, paint);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			DrawProtractor(canvas);
		}

		/**
		 * Down, move and up are handled alike, so the pointer follows the finger; returning true
		 * keeps the gesture coming.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			float y = event.getY();
			float x = event.getX();
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fCurrentX = x;
					fCurrentY = y;
					invalidate();

					break;
				// 点屏幕不松手
				case MotionEvent.ACTION_MOVE:
					fCurrentX = x;
					fCurrentY = y;
					invalidate();
					break;

				// 松手
				case MotionEvent.ACTION_UP:
					fCurrentX = x;
					fCurrentY = y;
					invalidate();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * The Class RulerDiagonalView.
	 */
	private class RulerDiagonalView extends View {
		/**
		 * Touch position, projected onto the diagonal when drawn; it starts at (10, 10).
		 */
		public float fCurrentY = 10;
		public float fCurrentX = 10;

		/**
		 * Instantiates a new ruler diagonal view.
		 *
		 * @param context the context
		 */
		public RulerDiagonalView(Context context) {
			super(context);
		}

		/**
		 * Draw ruler diagonal.
		 *
		 * @param canvas the canvas
		 */
		private void DrawRulerDiagonal(Canvas canvas) {

			super.onDraw(canvas);

			RectF rect = new RectF(0, 0, 0, 0);

			// (fWidthScale, fHighScale) is the unit vector along the screen diagonal: a length L
			// along it moves L × fWidthScale across and L × fHighScale down. Ticks are drawn along
			// the perpendicular (fHighScale, −fWidthScale).
			double fHighScale = devicehigh
					/ Math.sqrt(devicehigh * devicehigh
							+ devicewidth * devicewidth);
			double fWidthScale = devicewidth
					/ Math.sqrt(devicehigh * devicehigh
							+ devicewidth * devicewidth);
			double MonitorHigh = ScreenSize * fHighScale;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLUE);

			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1);

			// The diagonal starts 10 units in along the unit vector, at (10·fWidthScale,
			// 10·fHighScale), and runs to the bottom-right corner.
			canvas.drawLine((float)(10 * fWidthScale),
					(float)(10 * fHighScale), devicewidth, devicehigh, paint);

			for (int i = 0; i < 30; i++) {
				double d1;
				double high;

				double d2;
				double high_inch;

				double width;
				double width_inch;

				// The i-th centimetre sits i × (pixels per cm) along the diagonal, with pixels per
				// cm = devicehigh / (2.54 × MonitorHigh) as on the straight ruler. d1 and d2 split
				// that distance into its vertical and horizontal parts.
				d1 = devicehigh * i * fHighScale;
				high = 10 * fHighScale + d1 / (2.54 * MonitorHigh);

				d2 = devicehigh * i * fWidthScale;
				width = 10 * fWidthScale + d2 / (2.54 * MonitorHigh);

				high_inch = (10 * fHighScale + (devicehigh * i
						* fHighScale)
						/ (MonitorHigh));
				width_inch = (10 * fWidthScale + (devicehigh * i
						* fWidthScale) / (MonitorHigh));

				paint.setColor(Color.BLACK);
				// Centimetre ticks point up and right of the diagonal, inch ticks down and left,
				// each 45 pixels long.
				canvas.drawLine((float)width, (float)high, (float)(width + 45 * fHighScale), (float)(high - 45 * fWidthScale), paint);

				canvas.drawLine((float)width_inch, (float)high_inch,
						(float)(width_inch - 45 * fHighScale), (float)(high_inch + 45 * fWidthScale), paint);

				rect.bottom = (int)(high - 45 * fWidthScale) + 10;
				rect.top = rect.bottom - 20;
				rect.left = (int)(width + 45 * fHighScale);
				rect.right = rect.left + 50;

				String strsize = String.format("%1$d cm", i);

				paint.setTextSize(16);
				canvas.drawText(strsize, rect.left, rect.top, paint);

				rect.top = (int)(high_inch + 45 * fWidthScale);
				rect.bottom = rect.top + 20;
				rect.right = (int)(width_inch - 45 * fHighScale);
				rect.left = rect.right - 35;
				strsize = String.format("inch %1$d", i);
				canvas.drawText(strsize, rect.left, rect.top, paint);

				// Nine tenth marks between whole units; the fifth is 35 pixels long and the others
				// 25. The inch side also uses tenths here, unlike the sixteenths on the straight
				// ruler.
				for (int j = 1; j <= 9; j++) {
					d1 = devicehigh * j * fHighScale;
					double high2 = high
							+ d1 / (2.54 * MonitorHigh * 10);
					d2 = devicehigh * j * fWidthScale;
					double width2 = (width + d2
							/ (2.54 * MonitorHigh * 10));

					double high_inch2 = high_inch + devicehigh
							* j * fHighScale
							/ (MonitorHigh * 10);
					double width_inch2 = width_inch + devicehigh
							* j * fWidthScale
							/ (MonitorHigh * 10);

					if (j == 5) {
						canvas.drawLine((float)width2, (float)high2, (float)(width2 + 35 * fHighScale),
								(float)(high2 - 35 * fWidthScale), paint);
					} else {
						canvas.drawLine((float)width2, (float)high2, (float)(width2 + 25 * fHighScale),
								(float)(high2 - 25 * fWidthScale), paint);
					}

					if (j == 5) {
						canvas.drawLine((float)(width_inch2 - 35 * fHighScale),
								(float)(high_inch2 + 35 * fWidthScale), (float)width_inch2, (float) high_inch2, paint); // 线段箭头
					} else {
						canvas.drawLine((float)(width_inch2 - 25 * fHighScale),
								(float)(high_inch2 + 25 * fWidthScale), (float)width_inch2, (float)high_inch2, paint);
					}

				}

			}

			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(4);

			// Projects the touch (x1, y1) onto the diagonal through (x2, y2) and (x3, y3) by
			// intersecting it with the perpendicular through the touch, whose slope is −1/k.
			double x1 = fCurrentX;
			double y1 = fCurrentY;

			double x2 = 10 * fWidthScale;
			double y2 = 10 * fHighScale;

			double x3 = devicewidth;
			double y3 = devicehigh;

			double x0 = 0;
			double y0 = 0;

			if (x2 != x3 && y2 != y3) {

				double k = (y3 - y2) / (x3 - x2); // 求对角线斜率

				// Solved from k(x − x2) + y2 = y1 − (x − x1)/k. For a line through the origin with
				// k = 1, a touch at (0, 100) lands on (50, 50).
				x0 = ((y1 - y2) + k * x2 + x1 / k) / (1 / k + k);// 求x,y交点坐标
				y0 = y1 - (x0 - x1) / k;

			} else if (y2 == y3) {
				// A horizontal or vertical diagonal can't use the slope form, so these cases
				// project straight down or straight across.
				y0 = y2;
				x0 = x1;

			} else {
				x0 = x2;
				y0 = y1;
			}

			canvas.drawLine((float)(10 * fWidthScale), (float)(10 * fHighScale), (float) x0, (float) y0, paint);// 绘线段尺

			paint.setColor(Color.RED);
			// The length along the diagonal is the vertical offset divided by fHighScale. Dividing
			// that by pixels per inch, devicehigh / MonitorHigh, cancels fHighScale and leaves
			// offset × ScreenSize / devicehigh. For example, 291.5 pixels of offset on a 480-high
			// screen at 3.2 inches gives 1.94 inches.
			double resultInch = (y0 - 10 * fHighScale) * ScreenSize
					/ devicehigh;
			String strInchResult = String.format("%.2f ", resultInch);
			strInchResult += AndroidRuler.this.getString(R.string.res_sInch);

			double result = 2.54 * resultInch;
			canvas.drawText(strInchResult, 20, (devicehigh * 2 / 3),
					paint);

			String strResult = String.format("%.2f ", result);
			strResult += AndroidRuler.this.getString(R.string.res_sCM);

			canvas.drawText(strResult, 20, (devicehigh * 2 / 3) + 20,
					paint);

			paint.setStrokeWidth(1);
			// Thin line through the projected point, with slope −devicewidth/devicehigh
			// (perpendicular to the corner-to-corner direction), drawn across the full width to
			// mark where the measurement ends.
			x2 = 0;
			y2 = (y0 + ((x0 * devicewidth) / devicehigh));
			x3 = devicewidth;
			y3 = (y0 + ((x0 - devicewidth) * devicewidth) / devicehigh);
			canvas.drawLine((float)x2, (float)y2, (float)x3, (float)y3, paint);

		}

		/**
		 * Every event redraws at the finger; returning true keeps move events coming.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			fCurrentY = event.getY();
			fCurrentX = event.getX();
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			DrawRulerDiagonal(canvas);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back closes the overlay menu if it is open; otherwise it returns from About to the last
		// tool, or else asks whether to quit.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(bHaveMenu)
			{
				mainLayout.removeView(blackView);
				mainLayout.removeView(menuView);
				bHaveMenu = false;				
			}
			else
			{
				if(bAbout)
				{
					showLastView();
					bAbout = false;
				}
				else
				{
					quitApp();
				}
			}
			// Back doesn't reach super.onKeyDown, so leaving the app by Back goes through
			// quitApp's dialog.
			return false;
		}
		return super.onKeyDown(keyCode,event);
	}

	public void showLastView()
	{
		// ScreenIndex holds the MSGID value of the last screen shown. A value with no case here
		// does nothing.
		switch(ScreenIndex)
		{
		case MSGID_RULER:
			showRuler();
			break;
		case MSGID_RULERDIAGONAL:
			showRulerDiagonalView();
			break;
		case MSGID_PROTRACTOR:
			showProtractorView();
			break;
		case MSGID_SETTINGS:
			showSettingOperation();
			break;
		case MSGID_DISTANT:
			showDistantRulerNew();
			break;
		case MSGID_CROSSRULER:
			showCrossRuler();
			break;
		case MSGID_LEVELMACHINE:
			showLevelMachine();
			break;
		case MSGID_VERTICALRULER:
			showHeavyVericalVew();
			break;
		case MSGID_ABOUTVIEW:
			onAboutDialog();
			break;
		default:
			break;
		}
	}

	public void quitApp()
	{
		// Yes finishes the activity; No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.Info)
		.setMessage(R.string.ExitAppInfo)
		.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialoginterface,
					int i) {
				finish();
			}});
		builder.setNeutralButton(R.string.No,new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Empty placeholder for the settings screen. Its attach is the moment it fills mainLayout with
	 * the ruler and the four controls, which showSettingOperation has just detached with
	 * removeAllViews.
	 */
	class SettingLayout extends AbsoluteLayout{
	public SettingLayout(Context context){
		super(context);
		
	}
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		
		 // The ruler goes in first, so the controls draw on top of it.
		 mainLayout.addView(ViewRuler);	
         mainLayout.addView(scrollView,rlpScrollView);
         mainLayout.addView(addBtn,rlpAddBtn);
         mainLayout.addView(subBtn,rlpSubBtn);
  	     mainLayout.addView(myNumView,rlpMyNumView);
	}
	}
	
	/**
	 * Camera preview surface placed under the tilt tools. The camera is opened when the surface is
	 * created, the preview starts when the surface size is reported, and the camera is released
	 * when the surface goes away.
	 */
	public class CameraView extends SurfaceView{
		private Camera mCamera = null;
		private SurfaceHolder holder = null;
		
		public CameraView(Context context)
		{
			super(context);
			Log.i("RulerCam","CameraView");
			holder = getHolder();
			holder.addCallback(new SurfaceHolder.Callback(){
				public void surfaceDestroyed(SurfaceHolder holder)
				{
					// Stopping and releasing here frees the camera for the next CameraView, since
					// each screen change builds a new one. No camera is held when opening it failed.
					if(mCamera == null)
						return;
					mCamera.stopPreview();
					mCamera.release();
		  			mCamera = null;
				}
				public void surfaceCreated(SurfaceHolder holder)
				{
		            try {  
		                // Camera.open throws while the camera is busy and gives null with none.
		                mCamera = Camera.open();
		                // 设置用于显示拍照影像的SurfaceHolder对象  
		                mCamera.setPreviewDisplay(holder);  
		            }  
		            catch (Exception e) {  
		  				if(mCamera != null)
		  					mCamera.release();
		  				mCamera=null;
		  				Toast.makeText(getContext(), R.string.OpenCameraError, Toast.LENGTH_LONG).show();
		            }
				}
				public void surfaceChanged(SurfaceHolder holder,int format,int width,int height)
				{
					// Skips everything when opening failed in surfaceCreated, so a failed camera
					// leaves only the toast.
					if(mCamera == null)
						return;
					Camera.Parameters parameters = mCamera.getParameters();
					parameters.setPictureFormat(PixelFormat.JPEG);
					mCamera.setParameters(parameters);
					mCamera.startPreview();
				}
			});
			
			// Push-buffer surfaces are what older Android versions require for a camera preview
			// display.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Tilt line. It draws a fixed horizontal line, two copies of the level-line image (one rotated
	 * to the measured tilt, one at a right angle to it) and the tilt in degrees. A touch moves the
	 * pivot of both copies.
	 */
	public class CrossRuler extends ImageView implements SensorListener{
		private float x = 0;
		private float y = 0;
		private float z = 0;
		private double angle = 0;
		private double angle1 = 0;
		private double destAngle = 0;
		private int nTouchX1 = 0;
		private int nTouchY1 = 0;
		private int nTouchX2 = 0;
		private int nTouchY2 = 0;
		private int nMoveX = 0;
		private int nMoveY = 0;
		private int startX = 0;
		private int startY = 0;
		private int centerX = 0;
		private int centerY = 0;
		private static final int Msg_Invalidate = 1000;
		private int Time_Invalidate = 100;
		private static final float MaxSpeed = 5;
		DecimalFormat myformat = new DecimalFormat("#0.0");
		private Bitmap bmpCrossRuler;
		private int bmpHeight;
		private Paint paint = new Paint();
		/**
		 * Redraw loop: each message invalidates the view and posts the next one 100 ms later. It
		 * starts in the constructor and stops in onDetachedFromWindow.
		 */
		private Handler hHandler = new Handler()
		{
			@Override
			public void handleMessage(Message m)
			{
				switch(m.what)
				{
				case Msg_Invalidate:
					invalidate();
					hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
					break;
				}
			}
		};
 		
		public CrossRuler(Context context) {
			super(context);

			// The image is drawn shifted left by a quarter width and rotated about its point
			// (centerX, centerY). At rest, centerX = 3/4 width puts the pivot at screen x =
			// width/2, for example −200 + 600 = 400 on an 800-wide screen, and at y = height/2
			// plus half the image height.
			startX = -AndroidRuler.devicewidth/4;
			startY = AndroidRuler.devicehigh/2;
			centerX = AndroidRuler.devicewidth*3/4;
			
			bmpCrossRuler = BitmapFactory.decodeResource(context.getResources(),R.drawable.levelline);
			bmpHeight = bmpCrossRuler.getHeight();
			centerY = bmpHeight/2;
			hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
			// The legacy listener API takes a bitmask of sensors; onSensorChanged below keeps only
			// the accelerometer.
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
			sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER
					| SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_UI);
			
			setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}});
		}
		@Override 
		protected void onAttachedToWindow() {  
		    super.onAttachedToWindow();  
		}  
		@Override
		
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// After detach the bitmap is recycled, the redraw chain ended and the listener removed,
			// so a detached CrossRuler cannot be shown again; each visit constructs a new one.
			hHandler.removeMessages(Msg_Invalidate);
			if(bmpCrossRuler!=null&&!bmpCrossRuler.isRecycled())
			{
				bmpCrossRuler.recycle();
				bmpCrossRuler = null;
				System.gc();
			}
		    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);  
		}  
		protected void onDraw(Canvas canvas) {
			
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			canvas.drawLine(0, AndroidRuler.devicehigh/2, AndroidRuler.devicewidth, AndroidRuler.devicehigh/2, paint);
			Matrix matrix = new Matrix();
            matrix.setTranslate(startX, startY);
            matrix.preRotate((float)angle,centerX,centerY);
        	paint.setAntiAlias(true);
            canvas.drawBitmap(bmpCrossRuler, matrix, paint);
            Matrix matrix2 = new Matrix();
            matrix2.setTranslate(startX, startY);
            matrix2.preRotate((float)angle1,centerX,centerY);
        	paint.setAntiAlias(true);
        	paint.setTextSize(40);
        	paint.setColor(Color.BLUE);
            canvas.drawBitmap(bmpCrossRuler, matrix2, paint);
            // Shown with one decimal, so 29.96 appears as 30.0.
            canvas.drawText(myformat.format(angle), (AndroidRuler.devicewidth/4), (AndroidRuler.devicehigh*3/4), paint);
		} 
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			
		}
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			if(sensor==SensorManager.SENSOR_ACCELEROMETER)
			{
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				this.x = x;
				this.y = y;
				this.z = z;
				// angle is the tilt of gravity within the screen plane. angle1 = −atan(y/x) works
				// out to angle − 90 or angle + 90, so for any x and y that are not both zero the
				// second copy is square to the first. With x = 4.9 and y = 8.49, angle is 30 and
				// angle1 is −60.
				double temp = Math.atan(x/y);
				angle=(temp*180)/Math.PI;
				temp = Math.atan(y/x);
				angle1=-(temp*180)/Math.PI;
			}
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The pivot follows the finger across, because the quarter-width term cancels the
			// drawing offset, and the image's top follows it down.
			centerX = (int) event.getX()+AndroidRuler.devicewidth/4;
			startY = (int) event.getY();
			return true;
		}
	}
	/**
	 * Accelerometer level with a debug readout. It prints the gravity magnitude, the raw x, y and
	 * z, the tilt and the offset that tilt causes at half the screen width, and draws the
	 * level-line image rotated by the tilt.
	 */
	public class LevelRuler extends View implements SensorListener{
		private float x = 0;
		private float y = 0;
		private float z = 0;
		private double angle = 0;
		private double destAngle = 0;
		private static final float MaxSpeed = 5;
		private static final int Msg_Invalidate = 1000;
		private int Time_Invalidate = 100;
		private Bitmap bmpLevelLine;
		private int bmpWidth;
		private int bmpHeight;
		private Paint paint = new Paint();
		private Handler hHandler = new Handler()
		{
			@Override
			public void handleMessage(Message m)
			{
				switch(m.what)
				{
				case Msg_Invalidate:
					invalidate();
					hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
					break;
				}
			}
		};
 		
		public LevelRuler(Context context) {
			super(context);
			
			bmpLevelLine = BitmapFactory.decodeResource(context.getResources(),R.drawable.levelline);
			bmpWidth = bmpLevelLine.getWidth();
			bmpHeight = bmpLevelLine.getHeight();
			hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
			sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER
					| SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_UI);
		}
		
		protected void onDraw(Canvas canvas) {
			
			super.onDraw(canvas);
			Paint paint = new Paint();
			canvas.drawLine(0, AndroidRuler.devicehigh/2, AndroidRuler.devicewidth, AndroidRuler.devicehigh/2, paint);
			// Vertical drop over half the screen width at this tilt: for example, 400 × tan 30° =
			// 231 on an 800-wide screen.
			double height = AndroidRuler.devicewidth/2*Math.tan(angle*PI/180); 
			// Magnitude of the accelerometer vector, near 9.81 when the phone is at rest.
			canvas.drawText(" g :  "+ Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2)+Math.pow(z, 2)), 20, 45, paint);
            canvas.drawText("z  :  "+ z, 20, 70, paint);
            canvas.drawText("x : " + x + "  y :  " + y, 20, 100, paint);
            canvas.drawText("height" + height, 20, 150, paint);
            canvas.drawText("angle" + angle, 20, 200, paint);
            
            Matrix matrix = new Matrix();
            matrix.setTranslate(-AndroidRuler.devicewidth/4, AndroidRuler.devicehigh/2);
            // Same placement as CrossRuler at rest: shifted left by a quarter width and rotated
            // about its point at three quarters of the width.
            matrix.preRotate((float)angle,AndroidRuler.devicewidth*3/4,bmpHeight/2);
        	paint.setAntiAlias(true);
            canvas.drawBitmap(bmpLevelLine, matrix, paint);
		} 
		@Override 
		protected void onAttachedToWindow() {  
		    super.onAttachedToWindow();  
		}  
		@Override
		
		
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			hHandler.removeMessages(Msg_Invalidate);
			if(bmpLevelLine!=null&&!bmpLevelLine.isRecycled())
			{
				bmpLevelLine.recycle();
				bmpLevelLine = null;
				System.gc();
			}
		    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);  
		}  
		
		void drawStraightLine(Canvas canvas, Point p1, Point p2)
		{
			
			paint.setStyle(Style.STROKE);
		
			paint.setColor(Color.RED);
		
			Point startPoint = new Point();             //求直线与y轴的交点
		
			startPoint.y = -p1.x*(p2.y-p1.y)/(p2.x-p1.x)+p1.y;  // y = m*x+p1.y-m*p1.x
		
			startPoint.x = 0;
		
			Point endPoint = new Point();              //求直线与屏幕边框的交点
		
			endPoint.y = (devicewidth-p1.x)*(p2.y-p1.y)/(p2.x-p1.x)+p1.y;
		
			endPoint.x = devicewidth;
		
			Path path = new Path();                    //准备用Path画线
			path.moveTo(startPoint.x, startPoint.y);           //起点坐标

			path.lineTo(endPoint.x, endPoint.y);           //终点坐标

			PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);   //构造虚线    虚线的宽度为5px，虚线间隔为5px
	
			paint.setPathEffect(effects);   
	
			canvas.drawPath(path, paint);
		}
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			
		}
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			if(sensor==SensorManager.SENSOR_ACCELEROMETER)
			{
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				this.x = x;
				this.y = y;
				this.z = z;
				double temp = Math.atan(x/y);
				angle=(temp*180)/Math.PI;
			}
		}
	}
	/**
	 * Square overlay menu of nine items: four quarter cells, each holding two stacked buttons
	 * whose images split the cell along a diagonal, plus a round button in the middle. A
	 * transparent button on top receives every touch, and checkWitchClick picks the item from the
	 * touch position.
	 */
	public class MenuLayout extends AbsoluteLayout{
		private Button[] menuButton;
		private Button menuClick;
		private Context context;
		private int nWidth;
		private int nHeight;
		private int nCenterW;
		public MenuLayout(Context context,int w,int h)
		{
			super(context);
			nWidth = w;
			nHeight = h;
			this.context = context;
			menuButton = new Button[9];
			// Buttons are created once with their normal images; menuAction sets the pressed
			// images.
			for(int i=0;i<9;i++){
				menuButton[i] = new Button(m_context);
				// Relies on the nine drawables menu11..menu19 having consecutive resource ids in
				// item order. menuAction relies on the same for menu21..menu29.
				menuButton[i].setBackgroundResource(R.drawable.menu11 + i);
			}
			menuClick = new Button(m_context);
			menuClick.setBackgroundColor(Color.argb(0,0,0,0));//menu透明
		}
		/**
		 * Clears and re-adds the children on every attach, because the same MenuLayout instance is
		 * removed and added again each time the menu opens.
		 */
		protected void onAttachedToWindow(){
			removeAllViews();
			AbsoluteLayout.LayoutParams algMenu12 = new AbsoluteLayout.LayoutParams(nWidth/2,nHeight/2,0,0);
			addView( menuButton[0], algMenu12);
			addView(  menuButton[1], algMenu12);
			
			AbsoluteLayout.LayoutParams algMenu34 = new AbsoluteLayout.LayoutParams(nWidth/2,nHeight/2,nWidth/2,0); 
			addView(  menuButton[2], algMenu34);
			addView(  menuButton[3], algMenu34);
			
			AbsoluteLayout.LayoutParams algMenu56 = new AbsoluteLayout.LayoutParams(nWidth/2,nHeight/2,0,nHeight/2);
			addView(  menuButton[4], algMenu56);
			addView(  menuButton[5], algMenu56);
			
			AbsoluteLayout.LayoutParams algMenu78 = new AbsoluteLayout.LayoutParams(nWidth/2,nHeight/2,nWidth/2,nHeight/2);
			addView(  menuButton[6], algMenu78);
			addView(  menuButton[7], algMenu78);
			
			// Integer arithmetic that gives a quarter of the width, so 400 gives 100. The centre
			// button and its hit circle use this diameter.
			nCenterW = nWidth*100/2/200;
			AbsoluteLayout.LayoutParams algMenu9 = new AbsoluteLayout.LayoutParams(nCenterW,nCenterW,nWidth/2-nCenterW/2,nHeight/2-nCenterW/2);
			addView(  menuButton[8], algMenu9);
			
			// Because the transparent button covers the whole menu, only this listener sees
			// touches; the nine buttons only display images.
			menuClick.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					// The item is taken from each event's own position, so a release runs the item
					// under the finger at that moment, which may differ from the one pressed.
					int id = checkWitchClick(x, y);
					
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						menuAction(MotionEvent.ACTION_DOWN,id);
						break;
					case MotionEvent.ACTION_UP:
						menuAction(MotionEvent.ACTION_UP,id);
						// Cleared after menuAction has removed the overlay and opened the tool.
						bHaveMenu = false;
						break;
					}
					return false;
				}});
			AbsoluteLayout.LayoutParams algMenuClick = new AbsoluteLayout.LayoutParams(nWidth,nHeight,0,0);
			addView(menuClick,algMenuClick);
			super.onAttachedToWindow();
		}
		
		
		protected void onDetachedFromWindow(){
			super.onDetachedFromWindow();
		}
		
		public void menuAction(int action,int id)
		{
			// Down shows the pressed image menu21+id. Up restores menu11+id, removes the overlay
			// and the dim layer, then opens the tool for that item; items 4, 5 and 6 also add the
			// ad banner.
			if(action == MotionEvent.ACTION_DOWN)
			{
				menuButton[id].setBackgroundResource(R.drawable.menu21+id);
			}
			else
			{
				menuButton[id].setBackgroundResource(R.drawable.menu11+id);
				mainLayout.removeView(this);
				mainLayout.removeView(blackView);
				switch(id)
				{
				case 0:
					showRuler();
					break;
				case 1:
					showSettingOperation();
					break;
				case 2:
					showProtractorView();
					break;
				case 3:
					showRulerDiagonalView();
					break;
				case 4:
					showHeavyVericalVew();
					addAdmob();
					break;
				case 5:
					showLevelMachine();
					addAdmob();
					break;
				case 6:
					showCrossRuler();
					addAdmob();
					break;
				case 7:
					showDistantRulerNew();
					break;
				case 8:
					onAboutDialog();
					break;
				}
			}
		}
		private int checkWitchClick(float x,float y)
		{
			// Maps a point in the menu to an item index; inside the centre circle of diameter
			// nCenterW is 8. Otherwise each quarter cell is cut along one diagonal: top-left by y
			// = w/2 − x, top-right by y = x − w/2, bottom-left by y = w/2 + x, bottom-right by y =
			// 3w/2 − x. With w = 400, (50, 50) gives 0 and (150, 150) gives 1. Points exactly on a
			// middle line fall through to 1.
			if(Math.pow(x-nWidth/2,2)+Math.pow(y-nWidth/2,2)<Math.pow(nCenterW/2,2))
				return 8;
			if(x<nWidth/2&&y<nHeight/2)//left up
			{
				if(y<nWidth/2-x)
					return 0;
				else
					return 1;
			}
			else if(x>nWidth/2&&y<nHeight/2)//right up
			{
				if(y>x-nWidth/2)
					return 2;
				else 
					return 3;
			}else if(x<nWidth/2&&y>nHeight/2)//left down
			{
				if(y>nWidth/2+x)
					return 4;
				else 
					return 5;
			}else if(x>nWidth/2&&y>nHeight/2)//right down
			{
				if(y<nWidth*3/2-x)
					return 6;
				else 
					return 7;
			}
			return 1;
		}
	}
	
	/**
	 * Tap-based survey on a white screen. The user taps two points along a first sighting line and
	 * two along a second, and calculateResult combines the two slopes with the known height or
	 * distance saved by showDistantRuler, converting to the chosen result unit.
	 */
	class DistantRuler extends View implements OnTouchListener{
		public static final String STYLE = "style";
		public static final String KNOWNDATA = "knowndata";
		public static final String SRCUNIT = "srcunit";
		public static final String RETUNIT = "retunit";
		public static final int StyleHeightToDistant = 1;
		public static final int StyleDistantToHeight = 0;
		/**
		 * Placed points. Unplaced ones hold a copy of zero, at x −100, so they are drawn off
		 * screen. Slots 0 and 1 form the first line, and slots 2 and 3 the second.
		 */
		private Point[] point = new Point[4];
		private Point zero = new Point(-200,0);
		/**
		 * Number of accepted points, 0 to 4; it is also the slot the next tap fills.
		 */
		private int nPointCount = 0;
		private String sSrcUnit = "";
		private String sRetUnit = "";
		private double dKnowData = 0.0f;
		private double dResultData = 0;
		private String sKnowData = "";
		private String sResultData = "";
		private double angleTop = 0;
		private double angleBotton = 0;
		private double angle = 0;
		private String sAngleTop = "";
		private String sAngleBotton = "";
		private String sAngle = "";
		private boolean bHaveResult = false;
		private Paint paint;
		private int nRulerStyle;

		public DistantRuler(Context context) {
			super(context);
			// Replaces the initial (−200, 0) before the points are copied from it.
			zero = new Point(-100,0);

			for (int i = 0; i < 4; i++)
				point[i] = new Point(zero);

			paint = new Paint();
			paint.setColor(Color.RED);

			// The defaults apply when the form was never submitted: distance-to-height, a known
			// value of 0, and CM for both units.
			nRulerStyle = preferences.getInt(STYLE,StyleDistantToHeight);
			dKnowData = preferences.getFloat(KNOWNDATA, 0.0f);
			sRetUnit = preferences.getString(RETUNIT, "CM");
			sSrcUnit = preferences.getString(SRCUNIT, "CM");
			
			// The known value is formatted with two decimals for the heading.
			DecimalFormat myformat = new DecimalFormat("#0.00");		
			sKnowData = myformat.format(dKnowData);
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(Color.WHITE);
			Paint paintText = new Paint();
			paintText.setColor(Color.BLACK);
			// Before a result, the heading shows the known value and a question mark. Afterwards
			// it shows the result, and a second line gives the angle between the lines and each
			// line's own angle.
			if(!bHaveResult)
			{
				if(nRulerStyle == StyleDistantToHeight)
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Distant)+"(" + sKnowData + 
							sSrcUnit + ")->"+AndroidRuler.this.getString(R.string.DistantRuler_Height)+"(?)",
							10, 20, paintText);
				else
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Height)+"(" + sKnowData + 
							sSrcUnit + ")->"+AndroidRuler.this.getString(R.string.DistantRuler_Distant)+"(?)",
							10, 20, paintText);
			}else {
				if(nRulerStyle == StyleDistantToHeight)
				{
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Distant)+ "(" + sKnowData + 
							sSrcUnit + ")->"+AndroidRuler.this.getString(R.string.DistantRuler_Height)+"(" + sResultData
							+ sRetUnit + ")", 10, 20, paintText);
					
					paintText.setColor(Color.RED);
					
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Angle) + sAngle + "(" +
							AndroidRuler.this.getString(R.string.DistantRuler_AngleTop)+ "=" + sAngleTop + "“ "+AndroidRuler.this.getString(R.string.DistantRuler_AngleBottom)+"="
							+ sAngleBotton  + "“)", 10, 40, paintText);
				}else{
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Height)+ "(" + sKnowData + 
							sSrcUnit + ")->"+AndroidRuler.this.getString(R.string.DistantRuler_Distant)+"(" + sResultData
							+ sRetUnit + ")", 10, 20, paintText);
					
					paintText.setColor(Color.RED);
					
					canvas.drawText(AndroidRuler.this.getString(R.string.DistantRuler_Angle) + sAngle + "(" + 
							AndroidRuler.this.getString(R.string.DistantRuler_AngleTop)+ "=" + sAngleTop + "“ "+AndroidRuler.this.getString(R.string.DistantRuler_AngleBottom)+"="
							+ sAngleBotton + "“)", 10, 40, paintText);	
				}		
			}
			for (int i = 0; i < 4; i++) {
				drawPoint(canvas, point[i]);
			}

			// A line is drawn once both points of its pair are placed.
			if (nPointCount > 1) {
				drawStraightLine(canvas, point[0], point[1]);
			}

			if (nPointCount > 3) {
				drawStraightLine(canvas, point[2], point[3]);
			}
		}

		void drawStraightLine(Canvas canvas, Point p1, Point p2) {

			paint.setStyle(Style.STROKE);

			paint.setColor(Color.RED);

			Point startPoint = new Point(); // 求直线与y轴的交点

			// Extends the line through p1 and p2 to x = 0 and x = devicewidth in int arithmetic,
			// so results are truncated. p1 and p2 differ in x, as IsPointsValid ensures.
			startPoint.y = -p1.x * (p2.y - p1.y) / (p2.x - p1.x) + p1.y; // y =
																			// m*x+p1.y-m*p1.x

			startPoint.x = 0;

			Point endPoint = new Point(); // 求直线与屏幕边框的交点

			endPoint.y = (devicewidth - p1.x) * (p2.y - p1.y)
					/ (p2.x - p1.x) + p1.y;

			endPoint.x = devicewidth;

			Path path = new Path(); // 准备用Path画线

			path.moveTo(startPoint.x, startPoint.y); // 起点坐标

			path.lineTo(endPoint.x, endPoint.y); // 终点坐标

			PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
					1); // 构造虚线 虚线的宽度为5px，虚线间隔为5px

			paint.setPathEffect(effects);

			canvas.drawPath(path, paint);
		}

		public void drawPoint(Canvas canvas, Point p) {
			paint.setStyle(Style.FILL);
			paint.setColor(Color.RED);
			canvas.drawCircle(p.x, p.y, 3, paint);
		}

		/**
		 * The view isn't clickable, so returning false leaves the down event unconsumed and the
		 * rest of the gesture never arrives here: each tap places one point.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Once four points are placed or a result exists, every tap offers the survey-again
			// dialog instead of placing a point.
			if (bHaveResult || nPointCount == 4) {
				surveyAgain();
			} else {
				int actionX = (int) event.getX();
				int actionY = (int) event.getY();

				point[nPointCount].x = actionX;
				point[nPointCount].y = actionY;
				// The tap is written into its slot first and checked there; a rejected tap is
				// replaced with a copy of zero.
				if (IsPointsValid(point[nPointCount])) {
					nPointCount++;

					// The result is computed when the fourth point arrives. A false return, caused
					// by an invalid known value, leaves the heading with the question mark.
					if (nPointCount == 4)
						bHaveResult = calculateResult();
					invalidate();
				} else
					point[nPointCount] = new Point(zero);
			}

			return false;
		}

		/**
		 * Three choices: start over keeping the settings, go back to the settings form, or cancel
		 * and keep the current result.
		 */
		public void surveyAgain() {
			new AlertDialog.Builder(AndroidRuler.this)
					.setTitle(R.string.DistantRuler_Warnning).setMessage(
							R.string.DistantRuler_SurveyAgain)
					.setPositiveButton(R.string.DistantRuler_ButtonOK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								for (int b = 0; b < 4; b++)
									point[b] = new Point(zero);
								bHaveResult = false;
								dResultData = 0;
								sResultData = "";
								angleTop = 0;
								angleBotton = 0;
								angle = 0;
								sAngleTop = "";
								sAngleBotton = "";
								sAngle = "";
								nPointCount = 0;
								invalidate();
							}
						})
						.setNeutralButton(R.string.DistantRuler_SrcSettingAgagin,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
									// Re-enters the form, which puts mainLayout back as the
									// content view.
									showDistantRuler();
								}
						})
						.setNegativeButton(R.string.DistantRuler_ButtonCancle,
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialoginterface,
										int i) {									
								}
						}).show();
		}

		public boolean calculateResult() {
		
			// Each a/b is one line's rise over run in screen pixels. Distance-to-height computes
			// height = distance × (a1/b1 + a2/b2), and height-to-distance solves the same relation
			// for distance, as height × b1·b2 / (a1·b2 + a2·b1). With slopes 1 and 0.5, a distance
			// of 10 gives a height of 15, and a height of 15 gives a distance of 10. rulerScale
			// then converts the result to the result unit.
			if (nRulerStyle == StyleDistantToHeight) {
				if (dKnowData <= 0) {
					return false;
				}

				double a1 = (point[1].y - point[0].y);
				double b1 = (point[0].x - point[1].x);
				double a2 = (point[2].y - point[3].y);
				double b2 = (point[2].x - point[3].x);
				double c1 = a1*dKnowData/b1;
				double c2 = a2*dKnowData/b2;
				dResultData = (c1 + c2);
				dResultData = dResultData*rulerScale();
			} else {
				if (dKnowData < 0) {
					return false;
				}
				double a1 = (point[1].y - point[0].y);
				double b1 = (point[0].x - point[1].x);
				double a2 = (point[2].y - point[3].y);
				double b2 = (point[2].x - point[3].x);
				
				dResultData = ((b1*b2)*dKnowData/(a1*b2+a2*b1));
				dResultData = dResultData*rulerScale();
			}

			DecimalFormat myformat = new DecimalFormat("#0.00");
			sKnowData = myformat.format(dKnowData);
			sResultData = myformat.format(dResultData);

			// angleTop uses the first line's slope a1/b1, while angleBotton uses −a2/b2, so angle
			// = |atan(a1/b1) + atan(a2/b2)|. With slopes 1 and 0.5 that is 45 + 26.57 = 71.57.
			double x = (point[0].x - point[1].x);
			double y = (point[1].y - point[0].y);
			angleTop = Math.atan(y / x) * 180 / PI;
			sAngleTop = myformat.format(angleTop);

			x = (point[2].x - point[3].x);
			y = (point[3].y - point[2].y);
			angleBotton = Math.atan(y / x) * 180 / PI;
			sAngleBotton = myformat.format(angleBotton);

			angle = Math.abs(angleTop - angleBotton);
			sAngle = myformat.format(angle);
			return true;
		}

		public boolean IsPointsValid(Point p) {
			// The second point of each pair may not lie to the right of the first, nor at its x,
			// where drawStraightLine would divide by zero. A rejected tap resets that slot to the
			// off-screen point.
			if (nPointCount == 1 && point[0].x <= p.x)
				return false;
			else if (nPointCount == 3 && point[2].x <= p.x)
				return false;
			return true;

		}

		/**
		 * Gives centimetres per unit for the source and the result unit; their ratio converts a
		 * value from one to the other, so METER to FEET is 100 / 30.48 = 3.28. An unknown unit
		 * string counts as centimetres.
		 */
		public double rulerScale() {

			final String[] strUnit = { "CM", "METER", "KM", "INCH", "FEET",
					"MILE" };
			double fUnitIn;
			double fUnitOut;

			if (sSrcUnit.equals(strUnit[0]))
				fUnitIn = 1;// cm
			else if (sSrcUnit.equals(strUnit[1]))
				fUnitIn = 100;// m
			else if (sSrcUnit.equals(strUnit[2]))
				fUnitIn = 100000;// km
			else if (sSrcUnit.equals(strUnit[3]))
				fUnitIn = 2.54; // inch
			else if (sSrcUnit.equals(strUnit[4]))
				fUnitIn = 30.48;// feet
			else if (sSrcUnit.equals(strUnit[5]))
				fUnitIn = 160900;// mile
			else
				fUnitIn = 1;

			if (sRetUnit.equals(strUnit[0]))
				fUnitOut = 1;// cm
			else if (sRetUnit.equals(strUnit[1]))
				fUnitOut = 100;// m
			else if (sRetUnit.equals(strUnit[2]))
				fUnitOut = 100000;// km
			else if (sRetUnit.equals(strUnit[3]))
				fUnitOut = 2.54;// inch
			else if (sRetUnit.equals(strUnit[4]))
				fUnitOut = 30.48; // feet
			else if (sRetUnit.equals(strUnit[5]))
				fUnitOut = 160900;// mile
			else
				fUnitOut = 1;

			return fUnitIn / fUnitOut;
		}
	}

	/**
	 * Four-step survey from phone tilt. Step 1 enters the height in cm on a keypad, step 2 records
	 * a positive tilt for the object's base, step 3 records a negative tilt for its top, and step
	 * 4 computes the distance from the base angle and the object's height from both angles.
	 */
	public class DistantRulerNew extends AbsoluteLayout{
		private int nStep = Step_First;
		public static final int Step_First = 1;
		public static final int Step_Second = 2;
		public static final int Step_Third = 3;
		public static final int Step_Last = 4;
		private double dHeight = 0;
		private double dTopAngle = 0;
		private double dBottomAngle = 0;
		/**
		 * Four decimals, used for the angles in degrees and for the metres.
		 */
		DecimalFormat myformat = new DecimalFormat("#0.0000");
		/**
		 * One angle view shared by steps 2 and 3. It is detached and re-attached as the steps swap
		 * children, registering its sensor listener on each attach.
		 */
		private SensorAngleView sensorAngleViewSecond = new SensorAngleView(m_context);
		/**
		 * Keys 0 to 8 are the digits 1 to 9 in a 3 by 3 grid, key 9 is digit 0, key 10 is cancel
		 * and key 11 is OK. They are created on first use and reused.
		 */
		private KeyButton[] keyButton = new KeyButton[12];
		private TextView tvHeight;
		public static final String HEIGHT = "height";
		public DistantRulerNew(Context context){
			super(context);

		}
		protected void onAttachedToWindow(){
			super.onAttachedToWindow();
			// A survey left without reset would keep its angles and refuse new ones.
			dTopAngle = 0;
			dBottomAngle = 0;
			showStep(Step_First);
		}
		protected void onDetachedFromWindow(){
			super.onDetachedFromWindow();
		}
		public void showStep(int step)
		{
			// nStep is set before the view is built, so setAngle checks the step that is now on
			// screen. An unknown step value only changes nStep.
			nStep = step;
			if(step == Step_First)
				ShowFirstStepView();
			else if(step == Step_Second)
				ShowSecondStepView();
			else if(step == Step_Third)
				showThirdStepView();
			else if(step == Step_Last)
				showLastResultView();
		}
		public void setAngle(double angle)
		{
			// Step 2 accepts only positive angles and step 3 only negative ones; anything else
			// plays the wrong sound.
			if(nStep == Step_Second && angle>0)
			{
				MediaPlayerAdapter.playRight();
				setBottomAngle(angle);
			}
			else if(nStep == Step_Third && angle<0)
			{
				MediaPlayerAdapter.playRight();
				setTopAngle(angle);
			}
			else
				MediaPlayerAdapter.playWrong();
		}
		public void setTopAngle(double topAngle)
		{
			// Accepted once, and only after the bottom angle has been recorded; it then moves on
			// to the result.
			if(dBottomAngle!=0&&dTopAngle==0)
			{
				dTopAngle = topAngle;
				showStep(Step_Last);
			}
		}
		public void setBottomAngle(double bottomAngle)
		{
			// 0 marks a bottom angle not yet recorded. It is accepted once until reset, and
			// setAngle passes only positive values here.
			if(dBottomAngle==0)
			{
				dBottomAngle = bottomAngle;
				showStep(Step_Third);
			}
		}
		
		public void showThirdStepView()
		{
		
			this.removeAllViews();
			
			BkView bkView = new BkView(m_context,R.drawable.schema3);
			AbsoluteLayout.LayoutParams alpThird = new AbsoluteLayout.LayoutParams
					(AndroidRuler.devicewidth,AndroidRuler.devicehigh,0,0);
		     this.addView(bkView,alpThird);
		
		     this.addView(sensorAngleViewSecond,alpThird);
		}
		public void showLastResultView()
		{
			// Builds the result text over a background image. The text size steps with display
			// height: 24 up to 240, 26 up to 320, 30 up to 480, and the TextView default
			// otherwise.
			this.removeAllViews();
			
			BkView result = new BkView(m_context,R.drawable.distantresultbk);
			result.setTextColor(Color.rgb(105, 66, 47));
			if(devicehigh<=240)
				result.setTextSize(24);
			else if(devicehigh<=320)
				result.setTextSize(26);
			else if(devicehigh<=480)
				result.setTextSize(30);
			result.setGravity(Gravity.CENTER_VERTICAL);

			result.setPadding(devicewidth/10,0,0,0);
			// The angles are in radians, as SensorAngleView produces them, and h′ is dHeight less
			// 10 cm. Distance = h′ / tan(bottom) and object height = |tan(top)| × distance + h′,
			// both in cm and shown divided by 100 as metres. With dHeight 175, bottom 0.5 rad and
			// top −0.3 rad, that gives 302.0 cm and 258.4 cm, shown as 3.0203 M and 2.5843 M.
			double distant = Math.abs((dHeight-10)/(Math.tan(dBottomAngle)));
	        double result1 = Math.abs(Math.tan(dTopAngle)*(dHeight-10)/(Math.tan(dBottomAngle)))+(dHeight-10);

	        result.setText(m_context.getString(R.string.SurveyResult)+" \n"
	        +m_context.getString(R.string.SurveyHeight)+"  "+dHeight+"  CM"+"\n"

	        +m_context.getString(R.string.SurveyTopAngle)+"  "+myformat.format(Math.abs(180*dTopAngle/Math.PI))+m_context.getString(R.string.SurveyAngle)+"\n"

	        +m_context.getString(R.string.SurveyBottomAngle)+"  "+myformat.format(180*dBottomAngle/Math.PI)+m_context.getString(R.string.SurveyAngle)+"\n"

	        +m_context.getString(R.string.SurveyDistent)+"  "+myformat.format(distant/100)+"M\n"
	        +m_context.getString(R.string.SurveyObjectHeight)+"  "+myformat.format(result1/100)+"M\n");
	        
			AbsoluteLayout.LayoutParams alpResult = new AbsoluteLayout.LayoutParams
					(AndroidRuler.devicewidth,AndroidRuler.devicehigh,0,0);
		     this.addView(result,alpResult);
		     
		     final Button btnReset = new Button(m_context);
		     btnReset.setBackgroundResource(R.drawable.resurveyup);
		     AbsoluteLayout.LayoutParams alpReset = new AbsoluteLayout.LayoutParams
					(AndroidRuler.devicewidth*182/854,AndroidRuler.devicehigh*62/480,AndroidRuler.devicewidth*260/854,
					AndroidRuler.devicehigh*415/480);
		     this.addView(btnReset,alpReset);
		     btnReset.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							MediaPlayerAdapter.playRight();
							btnReset.setBackgroundResource(R.drawable.resurveydown);
							break;
						case MotionEvent.ACTION_UP:	
							btnReset.setBackgroundResource(R.drawable.resurveyup);
							// Reset clears the height and both angles; step 1 then reloads the
							// height from preferences.
							dHeight = 0;
							dTopAngle = 0;
							dBottomAngle = 0;
							showStep(Step_First);
							break;
					}
					return false;
				}});
		}
		
		public void ShowSecondStepView()
		{
			this.removeAllViews();
			
			BkView bkView = new BkView(m_context,R.drawable.schema2);
			AbsoluteLayout.LayoutParams alpSecond = new AbsoluteLayout.LayoutParams
					(AndroidRuler.devicewidth,AndroidRuler.devicehigh,0,0);
		     this.addView(bkView,alpSecond);
		     this.addView(sensorAngleViewSecond,alpSecond);
		}
		
		public void ShowFirstStepView()
		{
			// Keypad in four rows of three squares whose side is 152/800 of the display height,
			// starting at 580/1280 of the width and two keys above the middle. On a 480-high
			// display the keys are 91 pixels and the grid runs from y 58 to 422.
			this.removeAllViews();
			BkView bkView = new BkView(m_context,R.drawable.schema1);
			AbsoluteLayout.LayoutParams alpSF = new AbsoluteLayout.LayoutParams
					(AndroidRuler.devicewidth,AndroidRuler.devicehigh,0,0);
			this.addView(bkView, alpSF);
		      
			int keyW = AndroidRuler.devicehigh*152/800;
			int keyStartX = AndroidRuler.devicewidth*580/1280;
			int keyStartY = AndroidRuler.devicehigh/2-keyW*2;
			
			for(int i=0;i<3;i++)
				for(int j=0;j<3;j++)
				{
					// Keys are built once and re-added; KeyButton rebuilds its images on each
					// attach.
					if(keyButton[i*3+j]==null)
							keyButton[i*3+j] = new KeyButton(m_context,i*3+j+1);
					AbsoluteLayout.LayoutParams alpKey = new AbsoluteLayout.LayoutParams
							(keyW,keyW,j*keyW+keyStartX,i*keyW+keyStartY);
						this.addView(keyButton[i*3+j], alpKey);
				}
			
			if(keyButton[9]==null)
				keyButton[9] = new KeyButton(m_context,0);
			AbsoluteLayout.LayoutParams alpKey9 = new AbsoluteLayout.LayoutParams
			(keyW,keyW,keyStartX,keyW*3+keyStartY);
			this.addView(keyButton[9],alpKey9);
			
			if(keyButton[10]==null)
				keyButton[10] = new KeyButton(m_context,KeyButton.Key_Cancel);
			AbsoluteLayout.LayoutParams alpKey10 = new AbsoluteLayout.LayoutParams
				(keyW,keyW,keyStartX+keyW,keyW*3+keyStartY);
				this.addView(keyButton[10],alpKey10);
			
			if(keyButton[11]==null)
				keyButton[11] = new KeyButton(m_context,KeyButton.Key_OK);
			AbsoluteLayout.LayoutParams alpKey11 = new AbsoluteLayout.LayoutParams
			(keyW,keyW,keyW*2+keyStartX,keyW*3+keyStartY);
			this.addView(keyButton[11],alpKey11);
			
			tvHeight = new TextView(m_context);
			tvHeight.setTextColor(Color.rgb(105, 66, 47));
			
			tvHeight.setTextSize(35);
			// The stored height (default 175) is shown, and digits append to it: with 175 showing,
			// pressing 2 gives 1752, which is over 1000 and becomes 999. Cancel sets 0 so a height
			// can be typed from scratch.
			dHeight = preferences.getFloat(HEIGHT, 175);
			tvHeight.setText(dHeight+" CM");
			AbsoluteLayout.LayoutParams alpHeight = new AbsoluteLayout.LayoutParams
			(200,70,AndroidRuler.devicewidth*97/1280,AndroidRuler.devicehigh*176/800);
			this.addView(tvHeight,alpHeight);
			
			// This step places its own home button, since showDistantRulerNew doesn't add
			// menuHome.
			final Button menu = new Button(m_context);
		    menu.setBackgroundResource(R.drawable.menuhomeup);
		    menu.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(bHaveMenu)
						return false;
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						menu.setBackgroundResource(R.drawable.menuhomedown);
					break;
					case MotionEvent.ACTION_UP:
						menu.setBackgroundResource(R.drawable.menuhomeup);
						showMenuView();
					break;
					}
						
					return false;
				}});
		    
		    // A square a quarter of the display height on each side.
		    this.addView(menu,new AbsoluteLayout.LayoutParams(devicehigh/4,devicehigh/4,
					AndroidRuler.devicewidth*260/1028,AndroidRuler.devicehigh*3/4));
		}
		
		/**
		 * TextView with a decoded image as its background. The bitmap is recycled on detach, so
		 * each step builds a new BkView rather than re-adding an old one.
		 */
		public class BkView extends TextView{
			private Bitmap bmpBk;
			public BkView(Context context,int resId){
				super(context);
				if(bmpBk==null)
					bmpBk = BitmapFactory.decodeResource(m_context.getResources(),resId);
			}
			@Override
			protected void onAttachedToWindow(){
				// The drawable is made on attach, after the constructor has decoded the image.
				setBackgroundDrawable(new BitmapDrawable(bmpBk));
				super.onAttachedToWindow();
			}
			protected void onDetachedFromWindow(){
				if(bmpBk!=null&&!bmpBk.isRecycled())
					bmpBk.recycle();
				bmpBk = null;
				super.onDetachedFromWindow();
			}
		}
		
		/**
		 * Transparent full-screen view over steps 2 and 3. It keeps the latest tilt from the
		 * accelerometer and hands it to setAngle on each tap.
		 */
		public class SensorAngleView extends View implements SensorListener
		{
			private static final int Msg_Invalidate = 1000;
			private int Time_Invalidate = 100;
			private float x = 0;
			private float y = 0;
			private float z = 0;
			private double angle = 0;
			public SensorAngleView(Context context) {
				super(context);
				// Starts the redraw loop when the view is built; it reposts every 100 ms.
				hHandler.sendEmptyMessageDelayed(Msg_Invalidate,Time_Invalidate);
			}
			private Handler hHandler = new Handler()
			{
				@Override
				public void handleMessage(Message m)
				{
					switch(m.what)
					{
					case Msg_Invalidate:
						invalidate();
						hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
						break;
					}
				}
			};
			protected void onDraw(Canvas canvas) {
				
				super.onDraw(canvas);
			}    
			@Override
			public void onAccuracyChanged(int sensor, int accuracy) {
				
			}
			@Override 
			protected void onAttachedToWindow() {  
			    // Listeners register on attach and unregister on detach, so the shared instance
			    // reads sensors only while step 2 or 3 is on screen.
			    SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);  
			    sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER
			    		| SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_UI);
			    setOnTouchListener(new OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {									
						return false;
					}});
			    super.onAttachedToWindow();  
			}  
			@Override
			
			protected void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);  
			}
			@Override
			public void onSensorChanged(int sensor, float[] values) {
				if(sensor==SensorManager.SENSOR_ACCELEROMETER)
				{
					float x = values[SensorManager.DATA_X];
					float y = values[SensorManager.DATA_Y];
					float z = values[SensorManager.DATA_Z];
					this.x = x;
					this.y = y;
					this.z = z;
					// The in-plane part of gravity that is left after removing z; angle = asin(x /
					// that) in radians. For example, x = 4.9 with z = 0 gives about 0.52, which is
					// 30 degrees.
					double temp = Math.pow(SensorManager.STANDARD_GRAVITY, 2)-Math.pow(z, 2);
					angle = Math.asin(x/Math.sqrt(temp));
				}
			}
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Returning false, with the view not clickable, ends the gesture at the down
				// event, so each tap records one angle.
				setAngle(angle);
				return false;
			}
		}
		
		/**
		 * One keypad key: a background image with a symbol image stacked on it. A touch shows the
		 * pressed background and posts a message; 250 ms later the handler restores the images and
		 * applies the key.
		 */
		class KeyButton extends FrameLayout
		{
			/**
			 * 0 to 9 for digits, or Key_Cancel or Key_OK.
			 */
			private int number = 1;
			private static final int Msg_Key_Back = 1000;
			private static final int Key_Cancel = -1;
			private static final int Key_OK = -2;
			private ImageView ivKeyBk; 
			private ImageView ivKeyNumber;
			private Context context;
			public KeyButton(Context context,int number)
			{
				super(context);
				this.context = context;
				this.number = number;
				ivKeyBk = new ImageView(context);
				ivKeyNumber = new ImageView(context);
			}
			@Override 
			protected void onAttachedToWindow() {  
			    super.onAttachedToWindow();
			    // Children are cleared and re-added on each attach, because the keys are reused
			    // each time step 1 is shown.
			    this.removeAllViews();
			    setKeyDefault();   
			    this.addView(ivKeyBk,	new FrameLayout.LayoutParams(
						LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				this.addView(ivKeyNumber,	new FrameLayout.LayoutParams(
								LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			}
			@Override
			protected void onDetachedFromWindow(){
				System.gc();
				super.onDetachedFromWindow();
			}
			public void setKeyDefault(){
			    if(number == Key_Cancel){		
					ivKeyBk.setBackgroundResource(R.drawable.keybkred);		
					ivKeyNumber.setBackgroundResource(R.drawable.keycancel);
				}else if(number == Key_OK){
					ivKeyBk.setBackgroundResource(R.drawable.keybkgreed);
					ivKeyNumber.setBackgroundResource(R.drawable.keyok); 
				}else{
					ivKeyBk.setBackgroundResource(R.drawable.keybkblue);
					// Relies on number0..number9 having consecutive resource ids.
					ivKeyNumber.setBackgroundResource(R.drawable.number0+number);
				}
			}
		    private void setKeyDown(){
				if(number == Key_Cancel || number == Key_OK)
					ivKeyBk.setBackgroundResource(R.drawable.keybkblue);
				else
			    	ivKeyBk.setBackgroundResource(R.drawable.keybkgreed);
			}
			private Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message m)
				{
					// Cancel resets the height to 0. OK with a height of 0 shows an error;
					// otherwise it saves the height and goes to step 2. A digit appends, as height
					// × 10 + digit; anything over 1000 becomes 999, so 100 then 5 gives 999, while
					// 100 then 0 keeps 1000.
					if(m.what==Msg_Key_Back)
					{
						setKeyDefault();
						if(number == Key_Cancel)
						{
							dHeight = 0;
							tvHeight.setText(dHeight+" CM");
						}
						else if(number == Key_OK)
						{	
							if(dHeight == 0)
								tvHeight.setText("Error:height = 0");
							else
							{
								// Drops any pending message of this key before the step changes
								// and the keypad is detached.
								if(handler.hasMessages(Msg_Key_Back))
									handler.removeMessages(Msg_Key_Back);
							
								// Saved so the next survey starts from this height.
								preferences.edit().putFloat(HEIGHT,(float)dHeight).commit();
								showStep(Step_Second);
							}	
						}
						else{
							dHeight = dHeight*10+number;					    	
					    	if(dHeight>1000)
					    		dHeight = 999;
					    	tvHeight.setText(dHeight+" CM");
						}					
					}
				}
			};
			/**
			 * Returns false and the key isn't clickable, so only the down event of a tap arrives
			 * here: one key press per tap.
			 */
			public boolean onTouchEvent(MotionEvent e) {  
				setKeyDown();	
				MediaPlayerAdapter.playRight();	
		    	handler.sendEmptyMessageDelayed(Msg_Key_Back, 250);					
		        return false;
		    }  			

				
		}
		
	};
	/**
	 * Plumb-line inclinometer. It draws a half dial centred at the top middle whose marks read 0
	 * at the bottom and rise to 90 at both ends, then hangs the plumb image from the centre
	 * rotated by the tilt. The tilt in degrees is shown on the side the plumb leans to, or a
	 * centre label within half a degree.
	 */
	public class HeavyVertical extends View implements SensorListener{
		private float x;
		private float y;
		private float z;
		/**
		 * Last accepted tilt; a new reading replaces it only when it differs by more than half a
		 * degree.
		 */
		private double lastAngle = 0;
		private float lastZ;
		private float fStartX;
		private float fStartY;
		private float fEndX;
		private float fEndY;
		private float textSize;
		private float length_5;
		private float length_10;
		private int width;
		private int height;
		private static final int Msg_Invalidate = 1000;
		private int Time_Invalidate = 100;
		private Bitmap bmpHeavyVertcal;
		private int imageOrgWidth;
		private int imageOrgHeight;
		private Paint paint = new Paint();
		private float lastDegree = 0;
		private Handler hHandler = new Handler()
		{
			@Override
			public void handleMessage(Message m)
			{
				switch(m.what)
				{
				case Msg_Invalidate:
					invalidate();
					hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
					break;
				}
			}
		};
 		private int intScreenW;
 		private int intScreenH;
		public HeavyVertical(Context context) {
			super(context);
			DisplayMetrics dm = new DisplayMetrics();
			// Reads the display metrics afresh rather than using the static devicewidth and
			// devicehigh.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			intScreenW = dm.widthPixels;
			intScreenH = dm.heightPixels;
			bmpHeavyVertcal = BitmapFactory.decodeResource(getResources(),R.drawable.heavyvertical);
			imageOrgWidth  = bmpHeavyVertcal.getWidth();
			imageOrgHeight = bmpHeavyVertcal.getHeight();
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER
					| SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_UI);
			hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
		}
		
		
		protected void onDraw(Canvas canvas) {
			// The dial's centre is (radius, 0) on the top edge and its lowest point is (radius,
			// radius). Mark lengths and text size scale with the radius: on a 480-wide screen the
			// radius is 240, the marks 8 and 16, and the text 16.
			float radius = intScreenW/2;
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(2);
			textSize = radius / 15;
			length_5  = radius/30;
			length_10 = 2*length_5;
			RectF rf = new RectF(0,-radius,radius*2,radius);
			canvas.drawOval(rf, paint); 
			canvas.drawLine( 1, 1, radius*2,1, paint);
			canvas.drawLine(radius,0,radius,intScreenH, paint);
			
			paint.setStyle(Style.FILL);
			paint.setTextSize(textSize);
			canvas.drawText("0",radius-textSize/4, radius+textSize, paint);
			// Right half, from 5 to 95 degrees below the top edge. Labels every 20 read 90 − j, so
			// 20, 40, 60 and 80 show 70, 50, 30 and 10; the second loop mirrors this on the left
			// with j − 90.
			for(int j = 5; j <= 95; j++) {
				double angle = j * Math.PI / 180;
				double X = Math.cos(angle);
				double Y = Math.sin(angle);
				if ((j % 5) == 0 && ((j % 10) != 0)) {   // 短刻度线
					fStartX = (float)(radius + radius * X);
					fStartY = (float)(radius * Y);
					fEndX = (float)(fStartX - length_5 * X);
					fEndY = (float)(fStartY - length_5 * Y);
					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
				}
				if ((j % 10) == 0) {                   // 长刻度线
					fStartX = (float)(radius + radius * X);
					fStartY = (float)(radius * Y);
					fEndX = (float)(fStartX - length_10 * X);
					fEndY = (float)(fStartY - length_10 * Y);
					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
	
					if ((j % 20) == 0) {
						String s_Angle  = String.format("%1$d", 90-j);
						canvas.drawText(s_Angle, fStartX - textSize/6, fStartY + textSize, paint);
					}
				}
			}
			for(int j = 100; j <= 175; j++) {
				double angle = j * Math.PI / 180;
				double X = Math.cos(angle);
				double Y = Math.sin(angle);
				if ((j % 5) == 0 && ((j % 10) != 0)) {   // 短刻度线
					fStartX = (float)(radius + radius * X);
					fStartY = (float)(radius * Y);
					fEndX = (float)(fStartX - length_5 * X);
					fEndY = (float)(fStartY - length_5 * Y);
					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
				}
				if ((j % 10) == 0) {                   // 长刻度线
					fStartX = (float)(radius + radius * X);
					fStartY = (float)(radius * Y);
					fEndX = (float)(fStartX - length_10 * X);
					fEndY = (float)(fStartY - length_10 * Y);
					canvas.drawLine(fStartX, fStartY, fEndX, fEndY, paint);
					if ((j % 20) == 0) {
						String s_Angle  = String.format("%1$d", j-90);
						canvas.drawText(s_Angle, fStartX - textSize, fStartY + textSize, paint);
					}
				}
			}
			paint.setStrokeWidth(2);
			paint.setColor(Color.RED);
			canvas.drawCircle(radius, radius, 6, paint);
			Matrix matrix = new Matrix();  
	        // The translation puts the image's bottom centre on the dial's lowest point. The
	        // rotation pivot, (width/2, height − radius) in image coordinates, lands on (radius,
	        // 0), so the plumb swings about the dial centre.
	        matrix.setTranslate(radius-imageOrgWidth/2,radius-imageOrgHeight);
	        matrix.preRotate(lastDegree,imageOrgWidth/2,imageOrgHeight-radius);
	        canvas.drawBitmap(bmpHeavyVertcal, matrix, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize((textSize*3)/2);
			// Within ±0.5 degrees the centre label is shown. Otherwise the value, truncated to one
			// decimal (12.37 shows as 12.3), goes on the left or right half.
			if(lastDegree>0.5)
			{
				canvas.drawText(String.valueOf(Math.abs((int)(lastDegree*10)/10.0))
						+m_context.getString(R.string.SurveyAngle),radius/2,radius/2,paint);
			}
			else if(lastDegree<-0.5)
			{
				canvas.drawText(""+Math.abs((int)(lastDegree*10)/10.0)
						+m_context.getString(R.string.SurveyAngle),radius*3/2-3*textSize,radius/2,paint);
			}else {
				canvas.drawText(""+m_context.getString(R.string.SurveyCenter),radius,radius/2,paint);
			}
		} 
		  
		
		public void setDegree(double degree,double z){
			// The sign is flipped before drawing, so the image turns against the measured angle.
			lastDegree = (float)-degree;
			lastZ = (float)z;
		}
		
		@Override
		protected void onDetachedFromWindow() {
			// The bitmap is recycled here, so a detached HeavyVertical can't be drawn again;
			// showHeavyVericalVew builds a new one on each visit.
			hHandler.removeMessages(Msg_Invalidate);
			if(bmpHeavyVertcal!=null&&!bmpHeavyVertcal.isRecycled())
			{
				bmpHeavyVertcal.recycle();
				bmpHeavyVertcal = null;
			}
			System.gc();
		    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
		    super.onDetachedFromWindow();
		}  
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			
		}
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			if(sensor==SensorManager.SENSOR_ACCELEROMETER)
			{
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				this.y = y;
				this.z = z;
				this.x = x;
				// Tilt in degrees from the x and y gravity components, ignoring z. It updates only
				// past 0.5 degrees of change.
				double angle = Math.asin(x/Math.sqrt((Math.pow(x, 2)+Math.pow(y, 2))));
				angle=(180*angle)/Math.PI;
				if(Math.abs(lastAngle-angle)>0.5){
					lastAngle = angle;
					setDegree(lastAngle,z);
				}
			}
		}
	}
	/**
	 * Bubble level. The bubble eases toward a target set by the x and y gravity components and is
	 * kept inside the dial's ring. Each 100 ms redraw tiles the background and then draws the
	 * dial, the bubble and the shell, in that order.
	 */
	public class LevelMachine extends View implements SensorListener{
		private float x = 0;
		private float y = 0;
		private float z = 0;
		private double destX = 0;
		private double destY = 0;
		private double speedX,speedY;
		private int sideLen;
		/**
		 * Fraction of the gap covered per frame, scaled by sideLen in drawLevelMachine. Bigger
		 * screens get a larger value: 3 up to 240, 5 up to 320, 8 up to 480, and 10 otherwise.
		 */
		private double maxSpeed = 3;
		/**
		 * Ring radius in pixels, 213/500 of sideLen, which is 204 on a 480 side.
		 */
		private int radis;
		private double cx,cy;
		private static final int Msg_Invalidate = 1000;
		private int Time_Invalidate = 100;
		private Bitmap bmpBk,bmpLevelMachineBk,bmpLevelMachineBubble,bmpLevelMachineShell; 
		private Rect rcBk;
		Paint paint = new Paint();
		private Handler hHandler = new Handler()
		{
			@Override
			public void handleMessage(Message m)
			{
				switch(m.what)
				{
				case Msg_Invalidate:
					invalidate();
					hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
					break;
				}
			}
		};
 		
		public LevelMachine(Context context) {
			super(context);
			sideLen = (AndroidRuler.devicehigh>AndroidRuler.devicewidth?AndroidRuler.devicewidth:AndroidRuler.devicehigh);
			if(sideLen<=240){ 
				maxSpeed = 3;
			}else if(sideLen<=320){
				maxSpeed = 5;
			}else if(sideLen <=480)
				maxSpeed = 8;
			else
				maxSpeed = 10;
			radis = sideLen*213/500;
			bmpBk = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.levelmachinebk);
			bmpLevelMachineBk = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.levelmachine);
			bmpLevelMachineBubble = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.levelmachinebubble);
			bmpLevelMachineShell = BitmapFactory.decodeResource(m_context.getResources(),R.drawable.levelmachineshell);
			// The bubble is scaled by the same ratio as the dial, so their proportions match: if
			// the dial image were 500 wide and sideLen 480, a 60-pixel bubble would become 57.
			int orgLen = bmpLevelMachineBk.getWidth();
			bmpLevelMachineBk = changeBitmap(bmpLevelMachineBk,sideLen,sideLen);
			int newLen = bmpLevelMachineBk.getWidth();
			bmpLevelMachineShell = changeBitmap(bmpLevelMachineShell,sideLen,sideLen);
			int bubbleW = bmpLevelMachineBubble.getWidth()*newLen/orgLen;
			bmpLevelMachineBubble = changeBitmap(bmpLevelMachineBubble,bubbleW,bubbleW);
			// Square of side sideLen centred on the display, where the dial and the shell are
			// drawn.
			rcBk = new Rect((AndroidRuler.devicewidth-sideLen)/2, (AndroidRuler.devicehigh-sideLen)/2,
					(AndroidRuler.devicewidth+sideLen)/2, (AndroidRuler.devicehigh+sideLen)/2);
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER
					| SensorManager.SENSOR_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_UI);
			setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}});
			// The bubble starts at the display centre.
			cx = AndroidRuler.devicewidth/2;
			cy = AndroidRuler.devicehigh/2;
			hHandler.sendEmptyMessageDelayed(Msg_Invalidate, Time_Invalidate);
		}
		
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
            canvas.drawColor(Color.BLACK);
            drawLevelMachine(canvas);
		} 
		
		private void drawLevelMachine(Canvas canvas)
		{
			//计算移动速度
			speedX = maxSpeed*(destX - cx)/sideLen;
			speedY = maxSpeed*(destY - cy)/sideLen;
			//动态加载圆心
			double tempCx, tempCy;
			tempCx = cx + speedX;
			tempCy = cy + speedY;
			//判断位置合法性
			if(isOut(tempCx,tempCy)) {
			}else {
				// Applied only when isOut says the new centre stays inside. Otherwise the bubble
				// holds still, or isOut has already put it back in the centre.
				cx = tempCx;
				cy = tempCy;
			}
			int width = bmpLevelMachineBubble.getWidth();
			int height = bmpLevelMachineBubble.getHeight();
			
			int bkWidth = bmpBk.getWidth();
			// Tiles the background using its width as the step in both directions, with one extra
			// row and column to cover the edges.
			for(int i=0;i<AndroidRuler.devicehigh/bkWidth+1;i++)
				for(int j=0;j<AndroidRuler.devicewidth/bkWidth+1;j++)
					canvas.drawBitmap(bmpBk, 0+bkWidth*j, 0+bkWidth*i, paint);
            canvas.drawBitmap(bmpLevelMachineBk, rcBk.left, rcBk.top, paint);
            canvas.drawBitmap(bmpLevelMachineBubble, ((int)cx)-width/2, ((int)cy)-height/2, paint);
			canvas.drawBitmap(bmpLevelMachineShell, rcBk.left, rcBk.top, paint);
		}
		
		// true when the bubble would leave the ring; far outside it snaps back to the centre
		public boolean  isOut(double x, double y)
		{
			// Inside means the whole bubble fits within radis; past radis plus a quarter of the
			// bubble, the bubble is recentred. With radis 204 and a 57-pixel bubble, moves are
			// allowed up to 176 from the centre and recentre beyond 218; in between, the bubble
			// just stops.
			int orgX = AndroidRuler.devicewidth/2;
			int orgY = AndroidRuler.devicehigh/2;
			if (Math.pow(x - orgX, 2) + Math.pow(y - orgY, 2) < Math.pow(radis-bmpLevelMachineBubble.getWidth()/2,2))
			{
				return false;
			}else if( Math.pow(x - orgX, 2) + Math.pow(y - orgY, 2) > Math.pow(radis+bmpLevelMachineBubble.getWidth()/4,2))
			{
				cx = AndroidRuler.devicewidth/2;
				cy = AndroidRuler.devicehigh/2;
			}
				return true;
		}				
	
		@Override 
		protected void onAttachedToWindow() {  
		    super.onAttachedToWindow();  
		}  
		@Override
		
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			
			if(bmpBk!=null&&!bmpBk.isRecycled())
			{
				bmpBk.recycle();
				bmpBk = null;
			}
			if(bmpLevelMachineBk!=null&&!bmpLevelMachineBk.isRecycled())
			{
				bmpLevelMachineBk.recycle();
				bmpLevelMachineBk = null;
			}
			if(bmpLevelMachineBubble!=null&&!bmpLevelMachineBubble.isRecycled())
			{
				bmpLevelMachineBubble.recycle();
				bmpLevelMachineBubble = null;
			}
			if(bmpLevelMachineShell!=null&&!bmpLevelMachineShell.isRecycled())
			{
				bmpLevelMachineShell.recycle();
				bmpLevelMachineShell = null;
			}
			
			// The redraw loop is cancelled and the handler dropped only when a message is pending.
			if(hHandler!=null&&hHandler.hasMessages(Msg_Invalidate)){
				hHandler.removeMessages(Msg_Invalidate);
				hHandler = null;
			}
			System.gc();
		    ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);  
		}  
		
		
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
			
		}
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			if(sensor==SensorManager.SENSOR_ACCELEROMETER)
			{
				float x = values[SensorManager.DATA_X];
				float y = values[SensorManager.DATA_Y];
				float z = values[SensorManager.DATA_Z];
				this.x = x;
				this.y = y;
				this.z = z;
				// Readings are clamped to ±standard gravity, so the target stays within half the
				// side from the centre. Positive x moves the target left and positive y moves it
				// down: on 800 by 480, x = g/2 gives destX = 400 − 240 × 0.5 = 280.
				if(x>SensorManager.STANDARD_GRAVITY)
					x = SensorManager.STANDARD_GRAVITY;
				if(x< -SensorManager.STANDARD_GRAVITY)
					x = -SensorManager.STANDARD_GRAVITY;
				if(y>SensorManager.STANDARD_GRAVITY)
					y = SensorManager.STANDARD_GRAVITY;
				if(y< -SensorManager.STANDARD_GRAVITY)
					y = -SensorManager.STANDARD_GRAVITY;
				destX = (AndroidRuler.devicewidth/2-sideLen/2*x/SensorManager.STANDARD_GRAVITY);
				destY = (AndroidRuler.devicehigh/2+sideLen/2*y/SensorManager.STANDARD_GRAVITY);
				
			}
		}
		/**
		 * Consumes touches without acting on them.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}
}
