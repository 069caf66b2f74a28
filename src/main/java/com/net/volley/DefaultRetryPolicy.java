/*
 * Counts retries and grows the timeout on each one, letting the caller retry until the count
 * passes the maximum.
 */
package com.net.volley;

import com.net.volley.exception.VolleyError;
import com.net.volley.interfaces.IRetryPolicy;

/**
 * 默认重试策略：超时后按倍数延长超时时间重试
 */
public class DefaultRetryPolicy implements IRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // The timeout grows by timeout × multiplier. With the defaults, 10000 becomes 20000 on the
        // first retry.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        // With the default maximum of 1, the first retry is allowed and the second throws the
        // given error, so a request runs at most twice.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
