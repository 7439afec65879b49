/*
 * Counts whole days between two millisecond times, truncating toward zero: 1.5 days gives 1 and
 * -1.5 days gives -1.
 */
package com.solrivex.tool.util;

public
final class TimeUtil {
    public static final TimeUtil INSTANCE = new TimeUtil();

    private TimeUtil() {
    }

    public final int daysBetween(long newTime, long oldTime) {
        return (int) ((newTime - oldTime) / 86400000);
    }
}
