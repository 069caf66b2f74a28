package com.net.volley.exception;

/** Indicates that there was a timeout while connecting to the network */
public class TimeoutError extends VolleyError {

}
