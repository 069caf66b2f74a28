package com.net.volley.exception;

import com.net.volley.NetworkResponse;

/** Indicates that the server responded with an error response. */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
      // Passes the server's response up to VolleyError.
      super(networkResponse);
    }

    public ServerError() {
      super();
    }
}
