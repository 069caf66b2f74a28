/*
 * Base type for requests queued on RequestQueue. It holds the method, URL, tag, retry policy and
 * cancel flag, builds a form-encoded body from getParams, and orders requests by the sequence
 * number the queue assigns. Subclasses parse the raw response on a worker thread and receive
 * success, error and finish callbacks. finish removes the request from its queue.
 */
package com.net.volley;

import com.net.volley.exception.AuthFailureError;
import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.IRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 所有网络请求的基类
 *
 * @param <T> 解析后的响应类型
 */
public abstract class AbsRequest<T> implements Comparable<AbsRequest<T>> {

    /** 请求方式 */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    /**
     * Set by RequestQueue.add and read by compareTo.
     */
    private Integer mSequence;
    private RequestQueue mRequestQueue;
    /**
     * volatile because cancel and isCanceled may be called from different threads, such as a
     * caller's thread and a dispatcher.
     */
    private volatile boolean mCanceled = false;
    private IRetryPolicy mRetryPolicy;
    private Object mTag;

    public AbsRequest(int method, String url) {
        mMethod = method;
        mUrl = url;
        // Each request gets its own policy, so retry counts and grown timeouts are not shared
        // between requests.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** 设置标签，用于 RequestQueue.cancelAll(tag) */
    public AbsRequest<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public AbsRequest<?> setRetryPolicy(IRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public IRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * Returns the current timeout, which grows each time the policy retries.
     */
    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    void setSequence(int sequence) {
        mSequence = sequence;
    }

    /** 请求结束，从队列中移除 */
    void finish() {
        // A request never added to a queue has no queue, so finish does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    /** 取消请求，之后不再回调 */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** POST 参数，默认无 */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * 请求体，默认为 getParams() 的表单编码(UTF-8)；值为 null 的参数不发送
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // No params means no body, so null is returned rather than an empty array.
        if (params == null || params.size() == 0) {
            return null;
        }
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped. If every entry is skipped, the
                // body is an empty array.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encodedParams.append('=');
                // E.g. {a:"1 2", c:"x&y"} gives "a=1+2&c=x%26y", in the map's iteration order.
                encodedParams.append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encodedParams.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    /** 将网络响应解析为结果，在工作线程调用 */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** 以下回调在主线程调用 */
    protected abstract void deliverSuccessResponse(T response);

    protected abstract void deliverErrorResponse(VolleyError error);

    protected abstract void deliverFinshResponse();

    /** 先加入队列的先执行 */
    @Override
    public int compareTo(AbsRequest<T> other) {
        // The lower sequence sorts first, so the priority queue hands out requests in the order
        // they were added.
        return this.mSequence - other.mSequence;
    }
}
