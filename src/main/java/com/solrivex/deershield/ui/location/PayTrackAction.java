/*
 * Fills a tracking event with ip_type pay and position_source ip_select. TabSelectListener passes
 * its single shared INSTANCE to the click tracker when the tab at position 1 is selected.
 */
package com.solrivex.deershield.ui.location;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PayTrackAction extends Lambda<Unit> implements Function1<TrackerBuilder, Unit> {
    public static final PayTrackAction INSTANCE = new PayTrackAction();

    PayTrackAction() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(TrackerBuilder trackerBuilder) {
        TrackerBuilder it = (TrackerBuilder) trackerBuilder;
        Intrinsics.checkNotNullParameter(it, "it");
        it.put("ip_type", "pay");
        it.put("position_source", "ip_select");

        return Unit.INSTANCE;
    }
}
