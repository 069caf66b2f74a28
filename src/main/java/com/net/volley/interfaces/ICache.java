/*
 * A keyed cache contract: get and put entries, initialize before use, invalidate, remove or clear.
 * Its Entry holds the response body with its server date, etag, headers and two lifetimes. Both
 * lifetimes are compared against the wall clock to decide whether an entry needs refreshing or has
 * expired.
 */
package com.net.volley.interfaces;

import java.util.Collections;
import java.util.Map;

/**
 * 一个简单的缓存接口。
 */
public interface ICache {

    /**
     * 从缓存中检索条目
     */
    public Entry get(String key);

    /**
     * 将条目添加到此缓存。
     */
    public void put(String key, Entry entry);

    /**
     * 表示初始化应该发生，如果有的话。（例如，如果它需要从磁盘读取）
     */
    public void initialize();

    /**
     * 使此缓存中特定条目无效，可选择包括子条目
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     * 删除指定的条目
     */
    public void remove(String key);

    /**
     * 清空缓存
     */
    public void clear();

    /**
     * 缓存条目
     */
    public static class Entry {
        /**
         * The raw response body as stored for this key.
         */
        public byte[] data;
        /** 服务器响应的日期。 */
        public long serverDate;

        /**
         * The server's entity tag recorded with the entry.
         */
        public String etag;

        /** 条目需要刷新的时间。 */
        public long softTtl;

        /** 条目过期的时间。 */
        public long ttl;
        
        /** 此条目的服务器响应头。 */
        public Map<String, String> responseHeaders = Collections.emptyMap();
        public boolean isExpired() {
            // ttl is an absolute time in epoch milliseconds, because it is compared with
            // System.currentTimeMillis(). An entry whose ttl is exactly now is not yet expired; it
            // expires one millisecond later.
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            // softTtl works the same way as ttl. A softTtl earlier than ttl means the entry asks
            // for a refresh while it is still valid.
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
