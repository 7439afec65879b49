/*
 * Runs on the main-thread handler and passes one captured remaining-time value to every registered
 * listener, in the order they were registered. It reads the live list when it runs, so listeners
 * added or removed after the post are taken into account.
 */
package com.solrivex.vpn.timer;

import java.util.Iterator;

final class HandlerListenerRunnable implements Runnable {
    final long remaining;

    HandlerListenerRunnable(long remaining) {
        this.remaining = remaining;
    }

    @Override
    public final void run() {
        Iterator iterator = CountdownTimer.access$getListeners(CountdownTimer.instance).iterator();
        while (iterator.hasNext()) {
            ((TimerUpdateListener) iterator.next()).onTimerUpdate(remaining);
        }
    }
}
