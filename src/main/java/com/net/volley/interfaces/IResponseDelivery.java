package com.net.volley.interfaces;

import com.net.volley.AbsRequest;
import com.net.volley.Response;
import com.net.volley.exception.VolleyError;

/**
 * 定义传递成功或失败的接口。
 */
public interface IResponseDelivery {

    /**
     * 解析的响应，提供调用方。
     */
    public void postResponse(AbsRequest<?> request, Response<?> response);

    /**
     * 发送解析的响应，附带一个Runnable。
     */
    public void postResponse(AbsRequest<?> request, Response<?> response, Runnable runnable);

    /**
     * 发表错误从服务器或网络提出请求。
     */
    public void postError(AbsRequest<?> request, VolleyError error);
}
