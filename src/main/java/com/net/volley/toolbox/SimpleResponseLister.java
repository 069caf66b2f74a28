/*
 * Listener whose three callbacks do nothing, so a subclass can override only the ones it needs.
 */
package com.net.volley.toolbox;

import com.net.volley.Response;
import com.net.volley.exception.VolleyError;

public class SimpleResponseLister<T> implements Response.Listener<T> {

	@Override
	public void onSuccussResponse(T response) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onFinishResponse() {
	}

}
