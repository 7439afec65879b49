/*
 * Reports a rewarded ad's lifecycle to the tracker under fixed network and format labels plus the
 * placement id. Each callback records a timestamp or sends an event. Durations chain from one step
 * to the next: request to load result, show to impression, and impression to close. Request, load
 * and failure events carry no position; impression, close and reward events carry the position set
 * through setAdPos.
 */
package com.solrivex.ad.rewarded;

import com.solrivex.ad.report.AdReportData;
import com.solrivex.ad.report.AdTracker;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

@SuppressWarnings("unused")
public final class RewardedAdData implements RewardedAdListener {

    /**
     * These hold the epoch milliseconds of the last request, show and impression. Each is 0 until
     * its callback first runs, so a duration computed before that equals the current epoch time.
     */
    private long requestTime;
    private long impressionTime;
    private long showTime;

    private final AdReportData stats;

    private String adPos;

    private String positionSource;


    public RewardedAdData(String placementId) {
        stats = new AdReportData("admob", "rewarded_ad", placementId);
        adPos = "";
        positionSource = "";
    }

    @Override
    public void onRequest() {
        AdTracker.INSTANCE.trackAction("ad_request", stats, null);
        requestTime = System.currentTimeMillis();
    }

    @Override
    public void onLoaded(RewardedAd adData) {
        AdTracker.INSTANCE.trackAction("ad_request.succeed", stats, new Function1<TrackerBuilder, Unit>() {
            @Override
            public Unit invoke(TrackerBuilder it) {
                // Example: a request at 2000 and a load at 2750 give ad_request_time 750.
                it.put("ad_request_time", System.currentTimeMillis() - requestTime);
                it.put("is_foreground", ProcessHelper.INSTANCE.isForeground());
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onShow() {
        showTime = System.currentTimeMillis();
    }

    @Override
    public void onImpression() {
        impressionTime = System.currentTimeMillis();
        AdTracker.INSTANCE.trackPositionAction("ad_impression_network", adPos, stats, new Function1<TrackerBuilder, Unit>() {

            @Override
            public Unit invoke(TrackerBuilder it) {
                // Measured from onShow, so an impression at 3200 after a show at 3000 reports 200.
                it.put("stayed_time", System.currentTimeMillis() - showTime);
                return Unit.INSTANCE;
            }
        });


    }

    @Override
    public void onClosed(boolean watched) {
        AdTracker.INSTANCE.trackPositionAction("ad_close", adPos, stats, new Function1<TrackerBuilder, Unit>() {

            @Override
            public Unit invoke(TrackerBuilder it) {
                it.put("stayed_time", System.currentTimeMillis() - impressionTime);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onFailed(int errorCode) {
        AdTracker.INSTANCE.trackAction("ad_request.failed", stats, new Function1<TrackerBuilder, Unit>() {

            @Override
            public Unit invoke(TrackerBuilder it) {
                it.put("ad_request_time", System.currentTimeMillis() - requestTime);
                it.put("error_code", errorCode);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onRewardEarned() {
        AdTracker.INSTANCE.trackPositionAction("user_earned_reward", adPos, stats, null);
        // A reward sends two events: the position-scoped one above, and a reward result tagged
        // with the position source.
        AdTracker.INSTANCE.trackReward("ok", positionSource);
    }

    public final void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public final void setPositionSource(String positionSource) {
        this.positionSource = positionSource;
    }
}
