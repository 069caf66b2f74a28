/*
 * Returns the process-wide image loader and configures it once, with memory and disk caching, on
 * the first call.
 */
package com.sylero.logistics.user.api;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 取得已初始化的图片加载器（首次调用时初始化，内存与磁盘缓存都开启）
 */
public class ImageLoaderHelper {

    /**
     * synchronized so concurrent first calls cannot initialise twice.
     */
    public static synchronized ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The application context is used, so the configuration keeps no reference to the
            // passed activity.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        return loader;
    }
}
