/*
 * Worker thread that loops taking requests from a shared blocking queue, performs and parses each
 * one, and hands the result or error to the delivery. It runs until quit sets the flag and
 * interrupts the blocking take.
 */
package com.net.volley;

import android.os.Process;

import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.INetwork;
import com.net.volley.interfaces.IResponseDelivery;
import com.net.volley.toolbox.VolleyLog;

import java.util.concurrent.BlockingQueue;

/**
 * 从队列取出请求，执行网络请求并解析，交给 IResponseDelivery 回调
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<AbsRequest<?>> mQueue;
    private final INetwork mNetwork;
    private final IResponseDelivery mDelivery;
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<AbsRequest<?>> queue, INetwork network, IResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mDelivery = delivery;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            AbsRequest<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the loop waits again.
                if (mQuit) {
                    return;
                }
                continue;
            }
            try {
                // A request cancelled while queued is dropped without any network call or
                // callback.
                if (request.isCanceled()) {
                    request.finish();
                    continue;
                }
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                // Parsing runs here, on the worker thread.
                Response<?> response = request.parseNetworkResponse(networkResponse);
                mDelivery.postResponse(request, response);
            } catch (VolleyError volleyError) {
                mDelivery.postError(request, volleyError);
            } catch (Exception e) {
                // Any other exception, such as one thrown while parsing, is logged and delivered
                // as a VolleyError.
                VolleyLog.e("Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError(e));
            }
        }
    }
}
