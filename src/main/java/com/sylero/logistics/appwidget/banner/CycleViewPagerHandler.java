/*
 * A Handler that only stores the Context passed in; it overrides no message handling.
 */
package com.sylero.logistics.appwidget.banner;

import android.content.Context;
import android.os.Handler;

/**
 * 循环滚动的轮播图Handler
 */
public class CycleViewPagerHandler extends Handler
{
    Context context;
    
    public CycleViewPagerHandler(Context context)
    {
        this.context = context;
    }
    
}
