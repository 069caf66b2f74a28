/*
 * Feeds requests through one priority queue shared by a fixed set of dispatcher threads, and
 * tracks unfinished requests so they can be cancelled by tag. Nothing runs until start is called.
 * add assigns an increasing sequence so earlier requests are taken first, and each request calls
 * finish to drop itself from the tracked set.
 */
package com.net.volley;

import android.os.Handler;
import android.os.Looper;

import com.net.volley.interfaces.INetwork;
import com.net.volley.interfaces.IResponseDelivery;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列：由若干工作线程执行网络请求，结果在主线程回调
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    /** 已加入且未结束的请求 */
    private final Set<AbsRequest<?>> mCurrentRequests = new HashSet<AbsRequest<?>>();
    private final PriorityBlockingQueue<AbsRequest<?>> mNetworkQueue = new PriorityBlockingQueue<AbsRequest<?>>();
    private final INetwork mNetwork;
    private final IResponseDelivery mDelivery;
    private final NetworkDispatcher[] mDispatchers;

    public RequestQueue(INetwork network, int threadPoolSize, IResponseDelivery delivery) {
        mNetwork = network;
        // Only the array is created here; the threads are made in start.
        mDispatchers = new NetworkDispatcher[threadPoolSize];
        mDelivery = delivery;
    }

    public RequestQueue(INetwork network) {
        this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /** 启动工作线程 */
    public void start() {
        // Calling start again first asks any old threads to quit before new ones are made.
        stop();
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new NetworkDispatcher(mNetworkQueue, mNetwork, mDelivery);
            mDispatchers[i].start();
        }
    }

    /** 停止工作线程 */
    public void stop() {
        for (NetworkDispatcher dispatcher : mDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    /** 取消所有标签为 tag 的请求 */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (AbsRequest<?> request : mCurrentRequests) {
                // Tags are compared by identity, so an equal but distinct tag object does not
                // match. A null tag matches untagged requests.
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    public <T> AbsRequest<T> add(AbsRequest<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The sequence is set before the request enters the priority queue, which orders by it.
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mNetworkQueue.add(request);
        return request;
    }

    /**
     * Called through AbsRequest.finish after delivery, or when a cancelled request is dropped.
     */
    void finish(AbsRequest<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
