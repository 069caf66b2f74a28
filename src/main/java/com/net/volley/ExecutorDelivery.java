/*
 * Posts parsed results and errors to a Handler, whose thread runs the request's callbacks. Errors
 * are wrapped in an error Response so that one runnable handles both paths.
 */
package com.net.volley;

import android.os.Handler;

import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.IResponseDelivery;

/**
 * 在 Handler 所在线程(主线程)回调：成功或失败，然后总是 deliverFinshResponse；已取消的请求不回调
 */
public class ExecutorDelivery implements IResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(AbsRequest<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(AbsRequest<?> request, Response<?> response, Runnable runnable) {
        // The runnable executes on the Handler's looper thread, not on the caller's.
        mHandler.post(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(AbsRequest<?> request, VolleyError error) {
        Response<?> response = Response.error(error);
        mHandler.post(new ResponseDeliveryRunnable(request, response, null));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static class ResponseDeliveryRunnable implements Runnable {
        private final AbsRequest mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        ResponseDeliveryRunnable(AbsRequest request, Response response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @Override
        public void run() {
            // A request cancelled before delivery is removed from its queue with no callback, and
            // the extra runnable is skipped.
            if (mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }
            try {
                if (mResponse.isSuccess()) {
                    mRequest.deliverSuccessResponse(mResponse.result);
                } else {
                    mRequest.deliverErrorResponse(mResponse.error);
                }
            } finally {
                // Being in the finally block, the finish callback and queue removal happen even if
                // a success or error callback throws.
                mRequest.deliverFinshResponse();
                mRequest.finish();
            }
            // Runs only after a normal delivery. It is skipped if a callback threw.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
