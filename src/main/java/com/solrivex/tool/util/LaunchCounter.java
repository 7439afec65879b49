/*
 * Keeps counters in PayConfig: a total count bumped by one, a purchased flag, and a timestamp
 * tested against a six-hour window or refreshed once it is not in the future.
 */
package com.solrivex.tool.util;

import com.solrivex.tool.prefs.PayConfig;

public
final class LaunchCounter {
    public static final LaunchCounter INSTANCE = new LaunchCounter();

    private LaunchCounter() {
    }

    public final void increment() {
        PayConfig.instance.setTotalCount(PayConfig.instance.getTotalCount() + 1);
    }

    public final boolean isEnabled() {
        return PayConfig.instance.getHasPurchased();
    }

    public final boolean isWithinSixHours() {
        // 21600000 ms is six hours; with stored 0, now 21599999 leaves 1, so true, and now
        // 21600000 leaves 0, so false.
        return PayConfig.instance.getExpiryTimeMillis() + 21600000 - System.currentTimeMillis() > 0;
    }

    public final void markDone() {
        PayConfig.instance.setHasPurchased(true);
    }

    public final boolean refreshIfStale(long now) {
        // A timestamp equal to now counts as stale: it is overwritten with now and true is
        // returned.
        if (PayConfig.instance.getExpiryTimeMillis() <= now) {
            saveTimestamp(now);
            return true;
        }
        return false;
    }

    public final void saveTimestamp(long timeMillis) {
        PayConfig.instance.setExpiryTimeMillis(timeMillis);
    }
}
