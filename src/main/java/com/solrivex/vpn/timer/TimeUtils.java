/*
 * Gives the reward period length and formats remaining time for display. The reward period is read
 * from remote config once, through a lazy, so later config changes are not seen in the same
 * process. The $default helpers fall back to the saved time left in RewardPrefs when no time
 * argument is given.
 */
package com.solrivex.vpn.timer;

import com.solrivex.tool.util.LaunchCounter;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    public static final TimeUtils instance = new TimeUtils();
    /** The name Java callers of the Kotlin object use. */
    public static final TimeUtils INSTANCE = instance;

    private static final Lazy rewardTimeMs = LazyKt.lazy(RewardTimeProvider.INSTANCE);

    private TimeUtils() {
    }

    public final long getRewardTime() {
        return ((Number) rewardTimeMs.getValue()).longValue();
    }

    /**
     * Zero or negative input gives "00:00". Under an hour gives mm:ss, for example 65,000 gives
     * "01:05". Otherwise hh:mm:ss, for example 3,725,000 gives 1 h, 62 - 60 = 2 min and 3725 -
     * 3720 = 5 s, so "01:02:05". Hours are not capped, so 100 hours shows as "100:00:00".
     */
    public final String formatTime(long millis) {
        String formattedTime;

        if (millis <= 0) {
            formattedTime = String.format("%02d:%02d", 0, 0);
        } else {
            long value = millis;
            long hours = TimeUnit.MILLISECONDS.toHours(value);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(value)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(value));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(value)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(value));

            String format;
            if (hours == 0) {
                format = "%02d:%02d";//mm:ss
                formattedTime = String.format(format, minutes, seconds);
            } else {
                format = "%02d:%02d:%02d";//hh:mm:ss
                formattedTime = String.format(format, hours, minutes, seconds);
            }
        }

        return formattedTime;
    }

    /**
     * Minutes part of the given time, rounded up to 1 when only seconds are left.
     */
    public final long getDisplayMinutes(long millis) {
        // Minutes within the current hour only, so 3,725,000 gives 2, and 3,630,000 (1 h 0 min 30
        // s) is rounded up to 1.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        return minutes == 0 && TimeUnit.MILLISECONDS.toSeconds(millis)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) > 0
                ? 1 : minutes;
    }

    public static String formatTime$default(TimeUtils timeUtils, long time, int mask, Object marker) {
        long millis = time;
        // Bit 1 of the mask replaces the given time with the saved reward time left.
        if ((mask & 1) != 0) {
            millis = RewardPrefs.instance.getRewardTimeLeft();
        }
        return timeUtils.formatTime(millis);
    }

    public static long getDisplayMinutes$default(TimeUtils timeUtils, long time, int mask, Object marker) {
        long millis = time;
        if ((mask & 1) != 0) {
            millis = RewardPrefs.instance.getRewardTimeLeft();
        }
        return timeUtils.getDisplayMinutes(millis);
    }

    /**
     * True while LaunchCounter is within six hours, or when more than 59,000 ms of reward time is
     * saved.
     */
    public final boolean isTimeLow() {
        return LaunchCounter.INSTANCE.isWithinSixHours()
                || RewardPrefs.instance.getRewardTimeLeft() > 59 * 1000;
    }
}
