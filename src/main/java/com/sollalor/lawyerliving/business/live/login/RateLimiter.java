/*
 * Fixed-window limiter: tryAcquire allows up to maxCount calls per window. A window opens on the
 * first call after configure, or on any call more than periodSeconds after the current window
 * began. With maxCount 3 and a period of 10, the fourth call within 10 s returns false. With
 * maxCount 0 every call fails.
 */
package com.sollalor.lawyerliving.business.live.login;

/**
 * 简单频率限制器
 */
public class RateLimiter {

    private int maxCount = 0;
    private int periodSeconds = 0;
    private int count = 0;
    private long windowStart = 0;

    public void configure(int maxCount, int periodSeconds) {
        this.maxCount = maxCount;
        this.periodSeconds = periodSeconds;
        this.count = 0;
        this.windowStart = 0;
    }

    public boolean tryAcquire() {
        long now = System.currentTimeMillis();
        if (windowStart == 0 || now - windowStart > periodSeconds * 1000) {
            windowStart = now;
            count = 0;
        }
        if (count < maxCount) {
            count++;
            return true;
        }
        return false;
    }
}
