/*
 * Formats a session's elapsed milliseconds as a clock string, and byte counts as a number plus a
 * KB or MB unit, for the notification text.
 */
package com.solrivex.vpn;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class NotificationFormatter {
    private static final String formatFloat(float value, int digits) {
        StringBuilder sb = new StringBuilder();
        sb.append("%.");
        sb.append(digits);
        sb.append("f");
        // Builds a pattern such as %.2f from the digit count, so 0.9756 with 2 digits becomes
        // 0.98.
        return String.format(sb.toString(), Float.valueOf(value));
    }

    public static final String formatDuration(Long l) {
        String format;
        if (l == null) {
            return "0";
        }
        // Minutes and seconds are remainders within the hour and the minute: 3,725,000 ms gives 1
        // h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so 01:02:05, while 65,000 ms has no hours and
        // gives 01:05.
        long hours = TimeUnit.MILLISECONDS.toHours(l);
        long minutes =
                TimeUnit.MILLISECONDS.toMinutes(l) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l));
        long seconds =
                TimeUnit.MILLISECONDS.toSeconds(l) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l));
        if (hours == 0) {
            format = String.format(
                    "%02d:%02d",
                    minutes, seconds
            );
        } else {
            format = String.format(
                    "%02d:%02d:%02d",
                    hours, minutes, seconds
            );
        }

        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        return format;
    }

    public static final String[] formatTraffic(Long l, Context context) {
        String lengthString;
        Intrinsics.checkNotNullParameter(context, "context");
        String[] arrayOfString = new String[2];
        for (int index = 0; index < 2; index++) {
            arrayOfString[index] = context.getString(R.string.kb_unit);
        }

        // Null or negative counts give 0 with the KB unit. Up to 999 KB shows whole kilobytes by
        // truncating division, and anything larger shows MB with two decimals. For example,
        // 1,022,976 bytes is 999 KB, while 1,023,000 bytes is 999.02 KB and becomes 0.98 MB.
        if (l != null && l >= 0) {
            double d2 = l.longValue() / 1024.0F;
            if (d2 >= 0.0D && d2 <= 999.0D) {
                lengthString = String.valueOf(l.longValue() / 1024);
            } else {
                arrayOfString[1] = context.getString(R.string.mb_unit);
                lengthString = formatFloat(l.longValue() / 1024.0F / 1024, 2);
            }
        } else {
            lengthString = "0";
        }
        arrayOfString[0] = lengthString;
        return arrayOfString;
    }
}
