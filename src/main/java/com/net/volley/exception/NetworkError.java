/*
 * Error raised when a network problem occurs, optionally wrapping its cause.
 */
package com.net.volley.exception;

/**
 * 执行请求时出现网络错误
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
