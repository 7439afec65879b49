/*
 * Singleton callback that adds position_source "home" to a tracker builder; ConnectedFragment
 * passes it along with the boost click event.
 */
package com.solrivex.deershield.ui.main.connect.control;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PositionSourceTracker extends Lambda implements Function1 {
    public static final PositionSourceTracker INSTANCE = new PositionSourceTracker();

    PositionSourceTracker() {
        super(1);
    }

    @Override
    public Object invoke(Object trackerBuilder) {
        // The argument is cast unchecked, so anything other than a TrackerBuilder throws here.
        logPositionSource((TrackerBuilder) trackerBuilder);
        return Unit.INSTANCE;
    }

    public final void logPositionSource(TrackerBuilder logTrack) {
        logTrack.put("position_source", "home");
    }
}
