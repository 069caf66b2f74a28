/*
 * Sends an HTTP request with caller-supplied headers and form parameters, and turns the response
 * bytes into an object of a given reflective type with Gson. The constructor stores the type, maps
 * and listener. The framework then reads headers and parameters, calls parseNetworkResponse on the
 * reply, and passes the result or error, and a finish signal, to the same listener.
 */
package com.net.volley.request;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.net.volley.AbsRequest;
import com.net.volley.NetworkResponse;
import com.net.volley.Response;
import com.net.volley.exception.AuthFailureError;
import com.net.volley.exception.ParseError;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.HttpHeaderParser;
import com.net.volley.toolbox.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 以Gson为基础的请求
 * 
 * @param <T> Gson 解析得到的类型
 */
public class GsonRequest<T> extends AbsRequest<T> {
	private final Gson mGson = new Gson();
	private final Type mType;
	private final Map<String, String> mHeaders;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param type
	 *            Type to parse the response into, for Gson's reflection
	 * @param listener
	 *            Callback for the result
	 */
	public GsonRequest(String url, Type type, Response.Listener<T> listener) {
		// GET with no custom headers or parameters, so the overrides below fall back to the
		// superclass defaults.
		this(Method.GET, url, type, null, null, listener);
	}

	public GsonRequest(int method, String url, Type type,
			Map<String, String> headers, Map<String, String> params,
			Response.Listener<T> listener) {
		super(method, url);
		this.mType = type;
		this.mHeaders = headers;
		this.mListener = listener;
		this.mParams = params;

		// Only GET and POST are logged; any other method logs nothing.
		if (VolleyLog.MY_DEBUG) {
			if (Method.GET == method)
				VolleyLog.d("请求方式：GET,url =%s", url);
			else if (Method.POST == method) {
				VolleyLog.d("请求方式：POST，url=%s，params=%s", url, params);
			}
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null map at construction means the superclass headers are used; a non-null map is
		// returned as the same instance.
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams != null ? mParams : super.getParams();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		try {
			// Decodes with the charset named in the response headers, then parses with the stored
			// type; a bad charset and malformed JSON both become a ParseError, while other
			// exception types are not caught here.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			if (VolleyLog.MY_DEBUG)
				VolleyLog.d("请求结果：%s", json);
			result = Response.success(mGson.fromJson(json, mType),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverSuccessResponse(T response) {
		// The listener must be non-null, since each delivery method calls it directly.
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
