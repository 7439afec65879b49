/*
 * Click listener that calls the wrapped delegate only when the last maxClicks clicks all fall
 * within windowMillis, not on every click.
 */
package com.solrivex.tool.util.click;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClickThrottleListener implements View.OnClickListener {
    /**
     * Holds the most recent click times with the oldest at index 0; it is reset to zeros after
     * each trigger, so a new streak must start counting from scratch.
     */
    private long[] clickTimestamps;
    private final View.OnClickListener delegate;
    private final int maxClicks;
    private final int windowMillis;

    public /* synthetic */ ClickThrottleListener(View.OnClickListener onClickListener, int clickCount, int windowLength, int defaultsMask, DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: mask bit 2 selects 5 clicks and mask bit 4 selects a
        // 3000 ms window.
        this(onClickListener, (defaultsMask & 2) != 0 ? 5 : clickCount, (defaultsMask & 4) != 0 ? 3000 : windowLength);
    }

    // 在 windowMillis 内点击满 maxClicks 次时返回 true
    private final boolean isRapidClick() {
        long[] timestamps = this.clickTimestamps;
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        long[] shifted = this.clickTimestamps;
        shifted[shifted.length - 1] = SystemClock.uptimeMillis();
        // With 5 clicks and a 3000 ms window, taps at 0, 500, 1000, 1500 and 2000 ms leave 0 as
        // the oldest time, which is not older than 2000 - 3000, so the fifth tap triggers.
        if (this.clickTimestamps[0] < SystemClock.uptimeMillis() - this.windowMillis) {
            return false;
        }
        this.clickTimestamps = new long[this.maxClicks];
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (isRapidClick()) {
            this.delegate.onClick(view);
        }
    }

    public ClickThrottleListener(View.OnClickListener onClickListener, int clickCount, int windowLength) {
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.delegate = onClickListener;
        this.maxClicks = clickCount;
        this.windowMillis = windowLength;
        this.clickTimestamps = new long[clickCount];
    }
}
