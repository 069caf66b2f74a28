/*
 * Sends a multipart body built from a MultipartRequestParams object and parses the JSON reply into
 * the stored type with Gson, reporting to a listener. getBody asks the params for an HttpEntity,
 * serializes it into a byte buffer and keeps the entity in a field. getBodyContentType reads the
 * content type from that field, so it relies on getBody having run first with non-null params.
 * Parsing and delivery follow the Gson request path: charset from the headers, a Gson parse, and a
 * ParseError on a bad charset or bad syntax.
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
import com.net.volley.toolbox.MultipartRequestParams;
import com.net.volley.toolbox.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 以Multipart为基础的请求
 * 
 * @param <T> Gson 解析得到的类型
 */
public class MultipartRequest<T> extends AbsRequest<T> {
	private final Gson mGson = new Gson();
	private final Type mType;
	/**
	 * Set only inside getBody; stays null until then, or when params are null.
	 */
	private HttpEntity httpEntity = null;
	private final Map<String, String> mHeaders;
	private final MultipartRequestParams mParams;
	private final Response.Listener<T> mListener;

	public MultipartRequest(int method, String url, Type type,
			Map<String, String> headers, MultipartRequestParams params,
			Response.Listener<T> listener) {
		super(method, url);
		this.mType = type;
		this.mHeaders = headers;
		this.mParams = params;
		this.mListener = listener;

		if (VolleyLog.MY_DEBUG) {
			if (Method.GET == method)
				VolleyLog.d("请求方式：GET,url =%s", url);
			else if (Method.POST == method) {
				VolleyLog.d("请求方式：POST，url=%s，params=%s", url, params);
			}
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		try {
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

	/**
	 * 将 httpEntity 的内容写入请求体
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {

		// Each call fetches a fresh entity and writes it to a new buffer; with null params the
		// result is an empty byte array.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		if (null != mParams) {
			httpEntity = mParams.getEntity();

			try {
				// An IOException is rethrown as an unchecked exception, so it does not surface as
				// AuthFailureError.
				httpEntity.writeTo(bos);
			} catch (IOException e) {
				e.printStackTrace();
				VolleyLog.e("错误", "IOException writing to ByteArrayOutputStream");
				throw new RuntimeException(e);
			}

			// Decoded with the platform default charset only for the log line.
			String bodyString = new String(bos.toByteArray());
			VolleyLog.d("bodey：%s", "bodyString is :" + bodyString);
		}

		return bos.toByteArray();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}

	@Override
	public String getBodyContentType() {
		// Depends on httpEntity having been set by a prior getBody call.
		return httpEntity.getContentType().getValue();
	}

	@Override
	protected void deliverSuccessResponse(T response) {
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
