package com.net.volley.interfaces;

import com.net.volley.exception.VolleyError;

/**
 * 请求的重试策略。
 */
public interface IRetryPolicy {
  /**
   * 返回当前超时
   */
  public int getCurrentTimeout();

  /**
   * 返回当前重试次数
   */
  public int getCurrentRetryCount();

  /**
   * 准备重试，无法重试时抛出VolleyError.
   * @param error 错误引发重试
   */
  public void retry(VolleyError error) throws VolleyError;
}
