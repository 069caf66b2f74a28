package com.net.volley.toolbox;

import android.content.Context;

import com.net.volley.RequestQueue;

public class Volley {

    /**
     * 创建并启动请求队列：HttpURLConnection 执行请求，结果在主线程回调
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
