/*
 * Callback that CountdownTimer calls on the main thread with the remaining reward time in
 * milliseconds, never negative.
 */
package com.solrivex.vpn.timer;

public interface TimerUpdateListener {
    void onTimerUpdate(long timeMs);
}
