/*
 * Fills a tracking event with ip_type free and position_source ip_select. TabSelectListener passes
 * its single shared INSTANCE to the click tracker for any selected tab other than position 1,
 * including a null tab.
 */
package com.solrivex.deershield.ui.location;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FreeTrackAction extends Lambda<Unit> implements Function1<TrackerBuilder, Unit> {
    public static final FreeTrackAction INSTANCE = new FreeTrackAction();

    FreeTrackAction() {
        // Arity 1 matches the single TrackerBuilder argument taken by invoke.
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(TrackerBuilder trackerBuilder) {
        TrackerBuilder it = (TrackerBuilder) trackerBuilder;
        Intrinsics.checkNotNullParameter(it, "it");
        it.put("ip_type", "free");
        it.put("position_source", "ip_select");

        return Unit.INSTANCE;
    }
}
