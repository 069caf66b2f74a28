/*
 * Base checked exception for request failures, optionally holding the response that caused it.
 */
package com.net.volley.exception;

import com.net.volley.NetworkResponse;

/**
 * 所有请求错误的基类
 */
public class VolleyError extends Exception {
    /**
     * Only the NetworkResponse constructor sets this; the others leave it null.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
