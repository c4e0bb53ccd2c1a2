/*
 * Drops repeated clicks per View by remembering the last accepted click time for each view. Each
 * instance keeps its own map, so views only share throttling when they share an AntiShake.
 */
package com.lz.localgamedsryjnr.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

import java.util.WeakHashMap;

/**
 * 防止重复点击：同一个 View 在 500ms 内再次点击返回 true（丢弃）；点击其它 View 不受影响
 */
public class AntiShake {
    private static final long INTERVAL = 500;
    /**
     * Weak keys let a discarded View be garbage-collected without manual removal.
     */
    private final WeakHashMap<View, Long> mLastClickTimes = new WeakHashMap<>();

    public boolean check(View v) {
        // uptimeMillis is unaffected by wall-clock changes, so changing the device time cannot
        // break throttling.
        long now = SystemClock.uptimeMillis();
        Long last = mLastClickTimes.get(v);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        // The time is updated only on accepted clicks. Taps at 0, 300 and 600 ms are accepted,
        // dropped and accepted, because 600 - 0 is not under 500.
        mLastClickTimes.put(v, now);
        return false;
    }
}
