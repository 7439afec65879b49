/*
 * Adds position source "home" and jump type "direct_open" to a click event, the attributes
 * QuickAccessData.launch reports when the app itself was opened.
 */
package com.solrivex.deershield.widget;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class JumpDirectOpenTracker extends Lambda implements Function1 {
    public static final JumpDirectOpenTracker INSTANCE = new JumpDirectOpenTracker();

    JumpDirectOpenTracker() {
        super(1);
    }

    public final void apply(TrackerBuilder trackerBuilder) {
        trackerBuilder.put("position_source", "home");
        trackerBuilder.put("jump_type", "direct_open");
    }

    @Override
    public Object invoke(Object o) {
        apply((TrackerBuilder) o);
        return Unit.INSTANCE;
    }
}
