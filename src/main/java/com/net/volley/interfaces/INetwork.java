package com.net.volley.interfaces;

import com.net.volley.AbsRequest;
import com.net.volley.NetworkResponse;
import com.net.volley.exception.VolleyError;

/**
 * 执行网络请求的接口
 */
public interface INetwork {
    /**
     * 执行请求，并返回一个提供的响应数据。
     * 
     */
    public NetworkResponse performRequest(AbsRequest<?> request) throws VolleyError;
}
