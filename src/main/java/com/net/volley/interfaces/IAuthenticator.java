package com.net.volley.interfaces;

import com.net.volley.exception.AuthFailureError;

/**
 * 一种抽象帐户验证的接口。
 */
public interface IAuthenticator {
    /**
     * 获取AuthToken。
     * 
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * 如果AuthToken无效，调用这个
     */
    public void invalidateAuthToken(String authToken);
}
