/*
 * Carries one request's outcome: either a parsed result with its cache entry, or an error. The
 * listener interface lets callers receive the success, the error and a final completion callback.
 * The two private constructors keep each instance on one side. A success leaves error null, and an
 * error leaves result and cacheEntry null.
 */
package com.net.volley;

import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.ICache;

/**
 * 封装已解析的响应信息和错误
 */
public class Response<T> {

    public static interface Listener<T> {
        /** 当请求成功调用 */
        public void onSuccussResponse(T result);
        
        /** 当请求失败调用 */
        public void onErrorResponse(VolleyError error);
        
        /** 当请求成功或失败后都调用 */
        public void onFinishResponse();
    }

  /** 解析后的响应信息 */
    public final T result;

  /** 缓存的元数据 */
  public final ICache.Entry cacheEntry;

  /** 错误, 如果有的话 */
  public final VolleyError error;

  /**
   * This is the only mutable field, and neither factory sets it, so it stays false unless assigned
   * afterwards.
   */
  public boolean intermediate = false;

  /**
   * 拥有结果资源返回此响应
   */
  public static <T> Response<T> success(T result, ICache.Entry cacheEntry) {
    return new Response<T>(result, cacheEntry);
  }
  

  public static <T> Response<T> error(VolleyError error) {
    return new Response<T>(error);
  }
  
  private Response(T result, ICache.Entry cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }

  private Response(VolleyError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }

  /**
   * true 当且仅当此响应解析成功.
   */
  public boolean isSuccess() {
    // Success depends on error alone. A success built with a null result still reports true.
    return error == null;
  }
  
  
}
