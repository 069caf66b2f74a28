/*
 * Reports whether a click came within 400 ms of the previous one, using a click time kept in a
 * static field shared by the whole process.
 */
package com.sylero.logistics.user.api;

import java.util.Calendar;

/**
 * 点击出来限频
 *
 */
public class ClickThrottle {
    private static ClickThrottle instance = null;
    private static long lastClickTime = 0;
    private static final long MIN_CLICK_INTERVAL = 400;

    public static synchronized ClickThrottle getInstance() {
        if (instance == null) {
            synchronized (ClickThrottle.class) {
                instance = new ClickThrottle();
            }
        }
        return instance;
    }

    /**
     * 是否重复点击
     * @return
     */
    public boolean isRepeatClick() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        boolean isRepeat = false;
        // A gap of exactly 0, or a negative one, counts as a new click; clicks at 1000 and 1300 ms
        // give 300, which is a repeat.
        if (((curTime - lastClickTime) < MIN_CLICK_INTERVAL) && (curTime - lastClickTime > 0)) {
            isRepeat = true;
        } else {
            isRepeat = false;
        }
        lastClickTime = curTime;
        return isRepeat;
    }
}
