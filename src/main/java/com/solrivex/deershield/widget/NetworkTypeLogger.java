/*
 * Adds the current network type to an event; DSNetworkUsefulLayout.show passes it with the banner
 * exposure.
 */
package com.solrivex.deershield.widget;

import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NetworkTypeLogger extends Lambda implements Function1 {
    public static final NetworkTypeLogger INSTANCE = new NetworkTypeLogger();

    NetworkTypeLogger() {
        super(1);
    }

    public final void apply(TrackerBuilder trackerBuilder) {
        // Read from NetworkInfoHelper each time the event is built, not cached.
        trackerBuilder.put("network_type", NetworkInfoHelper.INSTANCE.getNetworkType());
    }

    @Override
    public Object invoke(Object o) {
        apply((TrackerBuilder) o);
        return Unit.INSTANCE;
    }
}
