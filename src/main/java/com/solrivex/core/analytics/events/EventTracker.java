/*
 * Builds and sends named analytics events through EventBuilder. Each track method sets a fixed
 * event name (Click, Exposure, FeedBack or Push) and the caller's action, runs an optional
 * callback on the builder, then calls send(). The callback always runs after the name, the action
 * and any push properties are set, and before send(), so it sees a fully prepared builder. The
 * $default methods let Java callers omit the callback.
 */
package com.solrivex.core.analytics.events;

import com.solrivex.core.tools.firebase.PushEntity;
import com.solrivex.tool.utm.tracker.EventBuilder;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    /**
     * When bit 2 of mask is set, the callback is replaced with null; the other bits and marker are
     * ignored.
     */
    public static void trackExposure$default(EventTracker eventTracker, String action, Function1 callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            callback = null;
        }
        eventTracker.trackExposure(action, callback);
    }

    /**
     * Same as trackExposure$default, but bit 4 marks the omitted callback, since it is the third
     * parameter here.
     */
    public static void trackPush$default(EventTracker eventTracker, String action, PushEntity pushEntity, Function1 callback, int mask, Object marker) {
        if ((mask & 4) != 0) {
            callback = null;
        }
        eventTracker.trackPush(action, pushEntity, callback);
    }

    public final void trackClick(String action, Function1<? super TrackerBuilder, Unit> trackCallback) {
        Intrinsics.checkNotNullParameter(action, "action");
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventName("Click");
        eventBuilder.setAction(action);
        if (trackCallback != null) {
            trackCallback.invoke(eventBuilder);
        }
        eventBuilder.send();
    }

    public final void trackExposure(String action, Function1<? super TrackerBuilder, Unit> trackCallback) {
        Intrinsics.checkNotNullParameter(action, "action");
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventName("Exposure");
        eventBuilder.setAction(action);
        if (trackCallback != null) {
            trackCallback.invoke(eventBuilder);
        }
        eventBuilder.send();
    }

    /**
     * Unlike the other methods, this one requires the callback: a null callback fails the not-null
     * check before any builder is created.
     */
    public final void trackFeedback(String action, Function1<? super TrackerBuilder, Unit> callback) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(callback, "callback");
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventName("FeedBack");
        eventBuilder.setAction(action);
        callback.invoke(eventBuilder);
        eventBuilder.send();
    }

    public final void trackPush(String action, PushEntity pushEntityData, Function1<? super TrackerBuilder, Unit> trackCallback) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(pushEntityData, "pushEntityData");
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setEventName("Push");
        // title and content are read from the push payload's data; push_type is fixed.
        eventBuilder.putProperty("title", pushEntityData.getData().getTitle());
        eventBuilder.putProperty("content", pushEntityData.getData().getBody());
        eventBuilder.putProperty("push_type", "ops");
        // push_subtype is "connect_status" only when the entity's connect type equals the parser's
        // alternate (VPN connected) type. Any other value gives "unconnect_status".
        eventBuilder.putProperty("push_subtype", pushEntityData.getConnectType() == PushEntity.parser.alternateConnectType() ? "connect_status" : "unconnect_status");
        // The action is set after the push properties, and the callback still runs last.
        eventBuilder.setAction(action);
        if (trackCallback != null) {
            trackCallback.invoke(eventBuilder);
        }
        eventBuilder.send();
    }
}
