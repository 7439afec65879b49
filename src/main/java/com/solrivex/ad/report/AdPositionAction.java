/*
 * One-argument function that AdTracker.trackPositionAction hands to sendEvent: it puts ad_pos into
 * the builder, then runs the caller's callback, if any, on the same builder, and always returns
 * Unit.
 */
package com.solrivex.ad.report;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AdPositionAction extends Lambda implements Function1 {
    public Object invoke(Object p1) {
        this.addPositionParam((TrackerBuilder) p1);
        return Unit.INSTANCE;
    }

    final String adPos;

    final Function1 callback;

    AdPositionAction(String adPos, Function1 callback) {
        // Arity 1 matches the single TrackerBuilder argument.
        super(1);
        this.adPos = adPos;
        this.callback = callback;
    }

    public final void addPositionParam(TrackerBuilder it) {
        it.put("ad_pos", this.adPos);
        Function1 nextCallback = this.callback;
        if (nextCallback != null) {
            Unit result = (Unit) nextCallback.invoke(it);
        }

    }
}
