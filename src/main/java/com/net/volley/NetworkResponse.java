/*
 * Holds the HTTP status code, body bytes and headers of one response. A null header map becomes an
 * empty one.
 */
package com.net.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 网络请求返回的数据和头信息
 */
public class NetworkResponse {

    /** HTTP 状态码 */
    public final int statusCode;

    /** 响应体 */
    public final byte[] data;

    /** 响应头 */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
