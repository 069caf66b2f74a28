/*
 * Shows HTML-formatted text in a full-screen, transparent popup that closes when its inflated root
 * view is tapped. All setup happens in the constructor: inflate, wrap the layout as the only child
 * of a ViewFlipper, size, attach the listener and set the text. showAtLocation shows the popup and
 * then starts the flipper.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylero.logistics.R;

/**
 * 物流详情弹出框
 */
public class LogisticsDetailsPopupWidow extends PopupWindow  {
	 
	private Activity mContext;
	private View mMenuView;
	private TextView contentDetailsTxt;
	private ViewFlipper viewfipper ;
	  /**
	   * The text goes through Html.fromHtml, so its markup is rendered rather than shown
	   * literally.
	   */
	  @SuppressWarnings("deprecation")
	public LogisticsDetailsPopupWidow(Activity context,String text) {
	    	super(context);
			mContext = context;  
	        LayoutInflater inflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        mMenuView = inflater.inflate(R.layout.custom_logistics_details, null);  
            viewfipper = new ViewFlipper(context);
    		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    		viewfipper.addView( mMenuView );
    		// The interval is 6,000,000 ms, and because the flipper has a single child, flipping
    		// keeps showing the same view.
    		viewfipper.setFlipInterval ( 6000000 );
    		setContentView(viewfipper);
            contentDetailsTxt = (TextView) mMenuView.findViewById(R.id.content_txt);
	        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	        this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);  
	        this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);  
	        this.setFocusable(true);    
	        // The alpha of 0x00000000 makes the popup background fully transparent, so the
	        // activity stays visible behind the content.
	        ColorDrawable dw = new ColorDrawable(0x00000000);    
	        this.setBackgroundDrawable(dw);  
	        this.update();
	        setUpListener();
	        contentDetailsTxt.setText(Html.fromHtml(text));
	        // Integer math with the multiply done first; for example, a 1080-pixel-wide display
	        // gives a text width of 1080*3/5 = 648 pixels.
	        int width = wm.getDefaultDisplay().getWidth()*3/5;
	        contentDetailsTxt.setWidth(width);
	        // Long text scrolls inside the TextView instead of growing past the popup.
	        contentDetailsTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
	  }  
	  
	 
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}
	  
	  // 为弹出窗口实现监听类  
	private void setUpListener(){
		// A tap on the inflated root view closes the popup.
		mMenuView.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {
              dismiss();
            }  
		});
	}
	  @Override  
	  public void dismiss() {  
	      super.dismiss();  
	  }  
	  
	  
}
