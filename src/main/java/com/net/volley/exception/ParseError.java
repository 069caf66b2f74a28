/*
 * Error carrying the cause of a response that could not be parsed.
 */
package com.net.volley.exception;

/**
 * 服务器的响应无法解析
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
