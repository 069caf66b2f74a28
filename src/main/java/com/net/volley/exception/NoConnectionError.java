/*
 * Signals that no usable connection was available, as a kind of NetworkError, and can optionally
 * wrap the Throwable that caused it.
 */
package com.net.volley.exception;

/**
 * 表明没有可用连接，或网络失败
 */
public class NoConnectionError extends NetworkError {
  public NoConnectionError() {
    super();
  }

  public NoConnectionError(Throwable reason) {
    super(reason);
  }
}
