/*
 * Builds an "about" panel on a translucent black background each time it is attached to a window.
 * Top to bottom it holds a title row with the app icon, a text block (version, company, phone,
 * mail, IM), an underlined website link, and a row of blog and share buttons. Whether the version
 * line reads as trial or registered comes from the constructor flag. Which set of blog buttons
 * appears is decided by comparing the localized Blog1 string with a fixed address. One shared
 * touch listener swaps each button to its pressed drawable on press, then on release restores it
 * and starts a view or share intent.
 */
package com.tallarex.android.ruler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutView extends LinearLayout
{
    /**
     * Used to create every child view, resolve string resources and start the browser or share
     * activities.
     */
    Context m_context;
    /**
     * Chooses the registered version line when true and the trial line when false.
     */
    boolean isRegister;
    /**
     * Created in onAttachedToWindow and shared by all four buttons; it tells them apart by
     * comparing the touched view with each button.
     */
    OnTouchListener onTouchListener;
    /**
     * Only stores the context and the registration flag; all child views are built later in
     * onAttachedToWindow.
     */
    public AboutView(Context context, double factor, boolean bReg) 
    {
        super(context);
        m_context = context;
        isRegister = bReg;
    }
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
        // An alpha of 153 out of 255 gives black at 60% opacity, so whatever lies behind the panel
        // shows through dimmed.
        this.setBackgroundColor(Color.argb(153, 0, 0 ,0));
        
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
	
        // LinearLayout defaults to horizontal orientation, so the icon sits to the left of the
        // title text.
        LinearLayout llTile = new LinearLayout(m_context);
        llTile.setGravity(Gravity.CENTER_HORIZONTAL);
        llTile.setPadding(0, 0, 0, 10);
        ImageView ivLogo = new ImageView(m_context);
        ivLogo.setBackgroundResource(R.drawable.icon);
        llTile.addView(ivLogo);
        TextView tvAbout = new TextView(m_context);
        tvAbout.setText(R.string.res_sAboutDialogTitle);
        tvAbout.setTextSize(32);
        tvAbout.setGravity(Gravity.BOTTOM);
        TextPaint tp = tvAbout.getPaint();
		// Bold is simulated through the paint, because no bold typeface is set.
		tp.setFakeBoldText(true);
        llTile.addView(tvAbout);
        this.addView(llTile);
        
        TextView tvContent = new TextView(m_context);
        String content = "";
        // Exactly one version line is added, depending on isRegister.
        if(!isRegister)
         content += (m_context.getString(R.string.res_sAboutDiaogVersionName_Trial)+"\n");
        else
        content += (m_context.getString(R.string.res_sAboutDiaogVersionName_Register)+"\n");	
       
        
        content += (m_context.getString(R.string.res_sAboutDiaogCompanyName)+"\n");
        content += (m_context.getString(R.string.res_sAboutDiaogTelphone)+"\n");
        content += (m_context.getString(R.string.res_sAboutDiaogMail)+"\n");
        // The IM line is last and has no trailing newline, so the text block does not end with an
        // empty line.
        content += (m_context.getString(R.string.IM));
        tvContent.setText(content);
        tvContent.setTextSize(20);
        tvContent.setPadding(25, 0, 0, 0);
        this.addView(tvContent);
        
        LinearLayout llWeb = new LinearLayout(m_context);
        llWeb.setOrientation(LinearLayout.HORIZONTAL);
        llWeb.setPadding(25, 0, 0, 0);
        TextView tvWeb = new TextView(m_context);
        tvWeb.setTextSize(20);
        tvWeb.setText(R.string.res_sAboutDiaogWebSite);
        llWeb.addView(tvWeb);
        final TextView tvWebSite = new TextView(m_context);
        tvWebSite.setTextColor(Color.GREEN);
        tvWebSite.setTextSize(20);
        // The HTML u tag underlines the site name, and with the green colour it looks like a link.
        tvWebSite.setText(Html.fromHtml("<u>"+m_context.getString(R.string.res_sAboutDiaogWebSiteName)+"</u>"));
        tvWebSite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The colour change to blue marks the link as followed; ACTION_VIEW with an http
				// URI then opens it in whatever app handles web links.
				tvWebSite.setTextColor(Color.BLUE);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ruler-maker.example"));
		        m_context.startActivity(intent);
			}
		});
        llWeb.addView(tvWebSite);
        this.addView(llWeb);
        
        LinearLayout llBlog = new LinearLayout(m_context);
        llBlog.setOrientation(LinearLayout.HORIZONTAL);
        llBlog.setPadding(25, 10, 0, 0);
        TextView TvBlog = new TextView(m_context);
        TvBlog.setText(R.string.OurBlog);
        TvBlog.setTextSize(20);
        llBlog.addView(TvBlog);
        
        
        // The localized Blog1 link decides whether the Chinese or the international blog buttons are shown
        String sBlog1 = m_context.getString(R.string.Blog1);
        // This decides bChinese before any blog button is built; the touch listener later reads
        // the same field to pick matching pressed and normal drawables.
        if(sBlog1.equals("http://t.sina.com.cn/example-account"))
        {
        	bChinese = true;
        }
        else
        {
        	bChinese = false;
        }
        final Button ibBlog1 = new Button(m_context);
        if(bChinese)
        {
        	ibBlog1.setBackgroundResource(R.drawable.blogsina);
        }
        else
        {
        	ibBlog1.setBackgroundResource(R.drawable.facebook);
        }
        llBlog.addView(ibBlog1);
        final Button ibBlog2 = new Button(m_context);
        if(bChinese)
        {
        	ibBlog2.setBackgroundResource(R.drawable.blog163);
        }
        else
        {
        	ibBlog2.setBackgroundResource(R.drawable.twitter);
        }
        llBlog.addView(ibBlog2);
        // The third button is always created and given the listener, but it gets a drawable and is
        // added to the row only in the Chinese case.
        final Button ibBlog3 = new Button(m_context);
        if(bChinese)
        {
        	ibBlog3.setBackgroundResource(R.drawable.blogqq);
        	llBlog.addView(ibBlog3);
        }
        
        
        LinearLayout llShare = new LinearLayout(m_context);
        llShare.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvShare = new TextView(m_context);
        tvShare.setText(R.string.Share);
        tvShare.setTextSize(20);
        llShare.addView(tvShare);
        final Button ibShare = new Button(m_context);
        ibShare.setBackgroundResource(R.drawable.share);
        llShare.addView(ibShare,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The share label and button are nested inside the blog row, so they appear at the end of
        // that same line.
        llBlog.addView(llShare); 
        
        this.addView(llBlog);
       
        
       onTouchListener = new OnTouchListener()
        {

			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
		    	{
		    	// On press, each button shows its pressed-state drawable, which is the resource
		    	// named like the normal one with a trailing b.
		    	case MotionEvent.ACTION_DOWN:
		    		if(v == ibBlog1)
		    		{
		    		  if(bChinese)
		    		    v.setBackgroundResource(R.drawable.blogsinab);
		    		  else
		    			  v.setBackgroundResource(R.drawable.facebookb);
		    		}
		    		else if(v == ibBlog2)
		    		{
		    			if(bChinese)
		    		       v.setBackgroundResource(R.drawable.blog163b);
		    			else
		    				v.setBackgroundResource(R.drawable.twitterb);
		    		}
		    		else if(v == ibBlog3)
		    		{
		    			if(bChinese)
		    			     v.setBackgroundResource(R.drawable.blogqqb);
		    		}
		    		else if(v == ibShare)
		    		{
		    			v.setBackgroundResource(R.drawable.shareb);
		    		}
		    		
		    	  break;
		    	// On release, the normal drawable is restored before the intent is started, so the
		    	// button looks unpressed when the user comes back.
		    	case MotionEvent.ACTION_UP:
		    		if(v == ibBlog1)
		    		{
		    			if(bChinese)
		    			{
		    				ibBlog1.setBackgroundResource(R.drawable.blogsina);
		    			}
		    			else
		    					ibBlog1.setBackgroundResource(R.drawable.facebook);
		            	 // Reads the same Blog1 resource that chose the button set, so the link
		            	 // always matches the icons shown.
		            	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_context.getString(R.string.Blog1)));
	        		     m_context.startActivity(intent);
		    		}
		    		else if(v == ibBlog2)
		    		{
		    			if(bChinese)
		    			{
		    				ibBlog2.setBackgroundResource(R.drawable.blog163);
		    			}
		    			else
		    				ibBlog2.setBackgroundResource(R.drawable.twitter);
		    			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_context.getString(R.string.Blog2)));
		        		 m_context.startActivity(intent);
		    		}
		    		else if(v == ibBlog3)
		    		{
		    			ibBlog3.setBackgroundResource(R.drawable.blogqq);
		    			 // Unlike the first two blog links, this address is fixed in code and not
		    			 // read from resources.
		    			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.qq.com/example-account"));
		        		 m_context.startActivity(intent);
		    		}
		    		else if(v == ibShare)
		    		{
		    			ibShare.setBackgroundResource(R.drawable.share);
		    			// Sends plain text with a subject and a body, and wraps it in a chooser so
		    			// the user picks the target app; ShareTitle serves as both subject and
		    			// chooser title.
		    			Intent shareItent = new Intent(Intent.ACTION_SEND);
		    			shareItent.setType("text/plain");
		    			shareItent.putExtra(Intent.EXTRA_SUBJECT, m_context.getString(R.string.ShareTitle));
		    			 shareItent.putExtra(Intent.EXTRA_TEXT, m_context.getString(R.string.ShareText));
		    			 m_context.startActivity(Intent.createChooser(shareItent, m_context.getString(R.string.ShareTitle)));
		    		}
		    		
				    break;
		    	// Movement is ignored, so the pressed drawable stays until ACTION_UP.
		    	case MotionEvent.ACTION_MOVE:
		    	
		    		break;
		    	}
		    	// Returning false lets the Button's own onTouchEvent run as well; since a Button
		    	// is clickable it consumes ACTION_DOWN, so the later ACTION_UP still reaches this
		    	// listener.
		    	return false;
			}
        	
        };
        
        
        // The same listener instance is attached to all four buttons.
        ibBlog3.setOnTouchListener(onTouchListener);
        ibBlog1.setOnTouchListener(onTouchListener);
        ibBlog2.setOnTouchListener(onTouchListener);
        ibShare.setOnTouchListener(onTouchListener);
       
	}
	/**
	 * Its initial true is overwritten in onAttachedToWindow before any button is built.
	 */
	private boolean bChinese = true;
}
