package com.net.volley.interfaces;

import com.net.volley.AbsRequest;
import com.net.volley.exception.AuthFailureError;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 执行HTTP请求的抽象接口
 */
public interface IHttpStack {
    /**
     * 执行HTTP请求，包括任何指定头，并返回最终响应。
     */
    public HttpResponse performRequest(AbsRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
