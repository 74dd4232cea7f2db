/*
 * Shows a screen size as digit images: the ones digit, a dot, then tenths and hundredths. They are
 * stacked vertically, with hundredths on top and the ones digit at the bottom. The image views are
 * created on the first attach and sized by widthFactor, which setFactor must set beforehand. Every
 * attach redraws from mScreenSize. mScreenSize is static, so all instances share one value.
 */
package com.tallarex.android.ruler;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NumView extends LinearLayout
{
	boolean bInitOK = false;
	/**
	 * Indexed by the digit itself, so only 0 to 9 are valid indices; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] numResource = new int[]{R.drawable.zero,
			R.drawable.one,R.drawable.two,
			R.drawable.three,R.drawable.four,R.drawable.five,
			R.drawable.six,R.drawable.seven,R.drawable.eight,
			R.drawable.nine};
	
	private AbsoluteLayout.LayoutParams rlpNum1,rlpDecimal1,rlpDecimal2,rlpDecimalDot;
	private ImageView mNum1, mDecimal1,mDecimal2,mDecimalDot;
	
	private Context mContext;

	private double widthFactor;
	private double heightFactor;
	public static double mScreenSize = 3.2;
    public NumView(Context context, double screenSize) 
    {
        super(context);
        mContext = context;
        mScreenSize = screenSize;
    }
    
    @Override
    protected void onAttachedToWindow() 
    {
    	super.onAttachedToWindow();

    	// Prevents a second set of child views from being added when the view is detached and
    	// attached again.
    	if(!bInitOK)
    	{
    	 this.setGravity(Gravity.CENTER);
    	 this.setOrientation(LinearLayout.VERTICAL); 
         this.setBackgroundResource(R.drawable.numback);
         
         mDecimal2 = new ImageView(mContext);
         // Scales a 40 by 30 digit for an 854-wide reference screen; a device 1708 wide gives a
         // factor of 2 and 80 by 60 pixel digits. If setFactor was not called first, the factor is
         // 0 and the digits get zero size.
         LayoutParams llp = new LayoutParams((int)(40 * widthFactor),(int)(30 * widthFactor));
         addView(mDecimal2,llp);

         
         mDecimal1 = new ImageView(mContext);
         addView(mDecimal1,llp);

         mDecimalDot = new ImageView(mContext);
         mDecimalDot.setImageResource(R.drawable.dot);
         LayoutParams llp1 = new LayoutParams((int)(20 * widthFactor),(int)(20 * widthFactor));
         addView(mDecimalDot,llp1);
         
         mNum1 = new ImageView(mContext);
         addView(mNum1,llp);
         
         
         bInitOK = true;
    	}
    	// Splits the size, rounded to whole hundredths, into digits, e.g. 3.25 gives 3, 2, 5. Only
    	// the ones digit of the integer part is kept.
    	int hundredths = (int)Math.round(mScreenSize*100);
    	updateDecimal(hundredths/100%10,hundredths/10%10,hundredths%10);
     }

	public void setFactor(double devicewidth,double devicehigh)
	{
		 // Ratios against an 854 by 480 reference; call this before the view is attached.
		 widthFactor = devicewidth / 854;
		 heightFactor = devicehigh / 480;
	}
    private void updateDecimal(int integarNum,int decimal1Num,int decimal2Num)
    {
    	mNum1.setBackgroundResource(numResource[integarNum]);
    	mDecimal1.setBackgroundResource(numResource[decimal1Num]);
    	mDecimal2.setBackgroundResource(numResource[decimal2Num]);
    }

	/**
	 * Each digit must be 0 to 9, and the view must already have been attached, because the image
	 * views are created there. The stored size is used for the next redraw on attach.
	 */
	public void setDecimalNum(int integarNum,int decimal1Num,int decimal2Num,double screenSize)
	{
		mScreenSize = screenSize;
		updateDecimal(integarNum,decimal1Num,decimal2Num);
	}
	

}
