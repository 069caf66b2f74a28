/*
 * Shows one image full screen: the constructor inflates a PhotoView layout, wraps it in a
 * PopWindowHelper anchored to dependView at screen size, and starts loading imageUrl through the
 * shared ImageLoader. Tapping the image dismisses the helper, and show() and setAnimationStyle
 * only forward to it.
 */
package com.sylero.logistics.appwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvabex.lib.utils.PopWindowHelper;
import com.dorvabex.lib.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.ImageLoaderHelper;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPopupWidow {
	
	  private PopWindowHelper mPopWindowHelper;
	  ImageLoader mImageLoader;
       private PhotoView iv_photo ;

	public PhotoViewPopupWidow(Context context, View dependView,String imageUrl){
		mImageLoader = ImageLoaderHelper.getLoader(context);
        View contentView = ((LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_photo_view, null);

        iv_photo = (PhotoView) contentView.findViewById(R.id.iv_photo);

        // The listener reads mPopWindowHelper only when a tap happens, and by then the constructor
        // below has already assigned it.
        iv_photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mPopWindowHelper.dismiss();
            }
        });


        mPopWindowHelper = new PopWindowHelper(dependView, contentView,ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));

        // Loading starts at construction, not in show().
        mImageLoader.displayImage(imageUrl, iv_photo);
	}


    public void show(){
        mPopWindowHelper.show();
    }
	  
    public void setAnimationStyle(int style){
    	 mPopWindowHelper.setAnimationStyle(style);//设置动画效果
    }

	  
	  
}
