/*
 * Request whose body is decoded to a String, with its success, error and finish callbacks sent to
 * one listener. Headers passed in replace the default empty set.
 */
package com.net.volley.request;

import com.net.volley.AbsRequest;
import com.net.volley.NetworkResponse;
import com.net.volley.Response;
import com.net.volley.exception.AuthFailureError;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以字符串返回结果的请求
 */
public class StringRequest extends AbsRequest<String> {
	private final Map<String, String> mHeaders;
	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Map<String, String> headers, Response.Listener<String> listener) {
		super(method, url);
		this.mHeaders = headers;
		this.mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map falls back to the empty default.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response headers, through HttpHeaderParser.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset falls back to the platform default.
			parsed = new String(response.data);
		}
		// The result also carries cache data parsed from the same response.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverSuccessResponse(String response) {
		this.mListener.onSuccussResponse(response);
	}

	@Override
	protected void deliverErrorResponse(VolleyError error) {
		this.mListener.onErrorResponse(error);
	}

	@Override
	protected void deliverFinshResponse() {
		this.mListener.onFinishResponse();
	}
}
