/*
 * Gives access to one TrackerSender per process, created by TrackerFactory under a lock on the
 * first getTracker call and reused afterwards; that first call needs AppContext's application to
 * be set.
 */
package com.solrivex.tool.utm.tracker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public
final class TrackerHolder {
    public static final TrackerHolder instance = new TrackerHolder();
    private static final Lazy trackerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, TrackerFactory.INSTANCE);

    private TrackerHolder() {
    }

    private final TrackerSender resolveTracker() {
        return (TrackerSender) trackerLazy.getValue();
    }

    public final TrackerSender getTracker() {
        return resolveTracker();
    }
}
