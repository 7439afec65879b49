package com.solrivex.ad.model;

import com.solrivex.ad.model.AdListener.AdListenerDefaults;
import com.solrivex.ad.report.AdReportFormatter;
import com.solrivex.ad.report.AdTracker;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Turns ad lifecycle callbacks for one ad and report position into tracker events. An open is sent
 * as an impression event, and clicks and closes are sent as their own events. The other callbacks
 * only call the empty defaults. Timestamps taken at load start and at open let the open and close
 * events carry how long passed since the previous step.
 */
public final class AdStatsListener implements AdListener {

    private String adPos;
    private AdData interstitialData;
    /**
     * Both are epoch milliseconds and stay 0 until onLoadStart or onOpened sets them.
     */
    private long startTime;
    private long openTime;

    public AdStatsListener(String adPos, AdData interstitialData) {
        this.adPos = adPos;
        this.interstitialData = interstitialData;
    }

    @Override
    public void onImpression() {
        AdListenerDefaults.onImpression(this);
    }

    @Override
    public void onLoadStart() {
        AdListenerDefaults.onLoadStart(this);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onShowFailed() {
        AdListenerDefaults.onShowFailed(this);
    }

    @Override
    public void onFailed(int error, String msg) {
        AdListenerDefaults.onFailed(this, error, msg);
    }

    @Override
    public void onLoaded() {
        AdListenerDefaults.onLoaded(this);
    }

    @Override
    public void onOpened() {
        AdListenerDefaults.onOpened(this);

        openTime = System.currentTimeMillis();
        AdTracker.INSTANCE.trackPositionAction("ad_impression_network", adPos, AdReportFormatter.toAdReportData(interstitialData), new Function1<TrackerBuilder, Unit>() {
            @Override
            public Unit invoke(TrackerBuilder it) {
                // Example: a load start at 10000 and an open at 10400 give stayed_time 400.
                it.put("stayed_time", System.currentTimeMillis() - startTime);
                return Unit.INSTANCE;
            }
        });


    }

    @Override
    public void onClicked() {
        AdListenerDefaults.onClicked(this);
        AdTracker.INSTANCE.trackPositionAction("ad_click_network", adPos, AdReportFormatter.toAdReportData(interstitialData), null);
    }

    @Override
    public void onClosed() {
        AdListenerDefaults.onClosed(this);
        AdTracker.INSTANCE.trackPositionAction("ad_close", adPos, AdReportFormatter.toAdReportData(interstitialData), new Function1<TrackerBuilder, Unit>() {
            @Override
            public Unit invoke(TrackerBuilder it) {
                // Time on screen: an open at 10400 and a close at 15400 give stayed_time 5000.
                it.put("stayed_time", System.currentTimeMillis() - openTime);
                return Unit.INSTANCE;
            }
        });
    }
}
