/*
 * Adds position source "home" and jump type "jump_to_googleplay" to a click event, used by
 * QuickAccessData.launch when the store route is taken.
 */
package com.solrivex.deershield.widget;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class JumpToGooglePlayTracker extends Lambda implements Function1 {
    public static final JumpToGooglePlayTracker INSTANCE = new JumpToGooglePlayTracker();

    JumpToGooglePlayTracker() {
        super(1);
    }

    public final void apply(TrackerBuilder trackerBuilder) {
        trackerBuilder.put("position_source", "home");
        trackerBuilder.put("jump_type", "jump_to_googleplay");
    }

    @Override
    public Object invoke(Object o) {
        apply((TrackerBuilder) o);
        return Unit.INSTANCE;
    }
}
