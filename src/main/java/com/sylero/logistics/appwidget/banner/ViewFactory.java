/*
 * Builds a centre-cropped ImageView for a banner page and starts loading the URL's image into it
 * through the shared image loader.
 */
package com.sylero.logistics.appwidget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.sylero.logistics.user.api.ImageLoaderHelper;

/**
 * 轮播图的ImageView
 */
public class ViewFactory
{
    /**
     * 创建一个显示url图片的ImageView
     */
    public static ImageView getImageView(Context context, String url)
    {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHelper.getLoader(context).displayImage(url, imageView);
        return imageView;
    }
}
