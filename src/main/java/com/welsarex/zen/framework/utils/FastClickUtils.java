package com.welsarex.zen.framework.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Click throttle per key. isClickAllowed returns true when the click may go ahead, that is when the
 * last accepted click with the same key was at least MIN_INTERVAL_MILLIS ago.
 */
public class FastClickUtils {
    public static final long MIN_INTERVAL_MILLIS = 800;
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    public static synchronized boolean isClickAllowed(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        if (last != null && now - last < MIN_INTERVAL_MILLIS) {
            return false;
        }
        lastClickTimes.put(key, now);
        return true;
    }
}
