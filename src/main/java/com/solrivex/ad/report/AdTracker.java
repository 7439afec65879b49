/*
 * Singleton that sends ad and reward analytics events. Every ad event goes through sendEvent,
 * which fills an EventBuilder named "Ad" with the action as its source, the AdReportData fields
 * and the current VPN connection state. An optional callback can add more fields, and then the
 * event is sent. The public ad methods write a debug log after sending, while trackReward builds a
 * separate "Reward" event from TimeUtils.
 */
package com.solrivex.ad.report;

import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.utm.tracker.EventBuilder;
import com.solrivex.tool.utm.tracker.TrackerBuilder;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.timer.TimeUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdTracker {

    public final static AdTracker INSTANCE = new AdTracker();

    private AdTracker() {
    }

    /**
     * 广告行为记录上报
     * @param action 广告行为
     * @param adData 广告上报的基本数据
     * @param params 补充参数
     */
    private final void sendEvent(String action, AdReportData adData, Function1<? super TrackerBuilder, Unit> params) {
        EventBuilder builder = new EventBuilder();
        builder.setEventName("Ad");
        builder.setSource(action);
        builder.put("ad_form", adData.getAdForm());
        builder.put("ad_provider", adData.getAdProvider());
        builder.put("ad_placement_id", adData.getPlacementId());
        builder.put("is_connected", VpnUtils.INSTANCE.isConnected());
        // The callback runs after the standard keys are put and before send, so it sees a builder
        // that already holds them; null means no extra fields.
        if (params != null) {
            Unit result = (Unit) params.invoke(builder);
        }
        builder.send();
    }

    public final void trackAction(String action, AdReportData adData, Function1<? super TrackerBuilder, Unit> callback) {
        this.sendEvent(action, adData, callback);
        // Logging follows sending; the 4 with the null marker is a default-argument mask that
        // leaves the Throwable at its default.
        Logger.info$default(Logger.instance, "AdTrack", "action=" + action + ",adProvider=" + adData.getAdProvider(), (Throwable) null, 4, (Object) null);
    }

    public final void trackPositionAction(String action, String adPos, AdReportData adData, Function1<? super TrackerBuilder, Unit> callback) {
        // The callback is wrapped so that ad_pos is put before the caller's own extra fields.
        this.sendEvent(action, adData, new AdPositionAction(adPos, callback));
        Logger.info$default(Logger.instance, "AdTrack", "action=" + action + ",adProvider=" + adData.getAdProvider() + ",adPos=" + adPos, (Throwable) null, 4, (Object) null);
    }

    public final void trackReward(String action, String positionSource) {
        EventBuilder builder = new EventBuilder();
        builder.setEventName("Reward");
        builder.setSource(action);
        TimeUtils timeUtils = TimeUtils.instance;
        // Mask 1 makes the first argument take its default, so the 0L passed here is ignored.
        builder.put("reward_time_left", TimeUtils.getDisplayMinutes$default(timeUtils, 0L, 1, (Object) null));
        builder.put("position_source", positionSource);
        // Divided by 1000 and then by 60, so for example 120000 becomes 2.
        builder.put("reward_time", timeUtils.getRewardTime() / 1000 / 60);
        builder.send();
    }

    public static void trackAction$default(AdTracker tracker, String action, AdReportData adData, Function1 callback, int mask, Object marker) {
        // Bit 4 marks the third parameter, callback, as omitted, so it becomes null.
        if ((mask & 4) != 0) {
            callback = (Function1) null;
        }
        tracker.trackAction(action, adData, callback);
    }

    public static void trackPositionAction$default(AdTracker tracker, String action, String adPos, AdReportData adData, Function1 callback, int mask, Object marker) {
        // Here callback is the fourth parameter, so its bit is 8.
        if ((mask & 8) != 0) {
            callback = (Function1) null;
        }
        tracker.trackPositionAction(action, adPos, adData, callback);
    }

}
