/*
 * Turns one request into a NetworkResponse through an IHttpStack, looping only on socket timeouts
 * and only while the request's retry policy allows. A 2xx answer is returned. Other failures end
 * in a VolleyError: NoConnectionError when no response arrived, ServerError with the status, body
 * and headers when one did, and a plain VolleyError for a malformed URL.
 */
package com.net.volley.toolbox;

import com.net.volley.AbsRequest;
import com.net.volley.NetworkResponse;
import com.net.volley.exception.NoConnectionError;
import com.net.volley.exception.ServerError;
import com.net.volley.exception.TimeoutError;
import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.IHttpStack;
import com.net.volley.interfaces.INetwork;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过 IHttpStack 执行请求：超时按重试策略重试；连不上为 NoConnectionError；非 2xx 为 ServerError
 */
public class BasicNetwork implements INetwork {
    private final IHttpStack mHttpStack;

    public BasicNetwork(IHttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(AbsRequest<?> request) throws VolleyError {
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            Map<String, String> responseHeaders = Collections.emptyMap();
            try {
                httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());
                HttpEntity entity = httpResponse.getEntity();
                // The body is read before the status check, so an error answer keeps its body for
                // the ServerError.
                responseContents = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
                // A non-2xx status such as 404 is thrown as an IOException and turned into a
                // ServerError below.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException("HTTP " + statusCode);
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders);
            } catch (SocketTimeoutException e) {
                // This catch must come before IOException, which SocketTimeoutException extends.
                // retry throws TimeoutError once retries run out; otherwise the loop sends the
                // request again.
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (MalformedURLException e) {
                // MalformedURLException also extends IOException, so it too must be caught before
                // the general case.
                throw new VolleyError(e);
            } catch (IOException e) {
                // No response object means the failure came before any answer arrived.
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                }
                VolleyLog.e("Unexpected response code %d for %s",
                        httpResponse.getStatusLine().getStatusCode(), request.getUrl());
                throw new ServerError(new NetworkResponse(httpResponse.getStatusLine().getStatusCode(),
                        responseContents, responseHeaders));
            }
        }
    }

    /** 响应头，名称不区分大小写 */
    private static Map<String, String> convertHeaders(Header[] headers) {
        // Lookups ignore case, and a repeated header name keeps only its last value.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }
}
