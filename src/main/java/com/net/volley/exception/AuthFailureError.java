package com.net.volley.exception;

/**
 * 身份验证失败
 */
public class AuthFailureError extends VolleyError {
}
