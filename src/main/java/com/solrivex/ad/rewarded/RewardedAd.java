/*
 * Base for a rewarded ad placement that keeps its caller listeners behind one stats listener. That
 * stats listener is created lazily on first use from getPlacementId(), so the subclass is fully
 * built before the id is read. setPosition feeds it the position and source it reports.
 */
package com.solrivex.ad.rewarded;

import android.app.Activity;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;

public abstract class RewardedAd {

    private final String placementID;

    private final Lazy adData = LazyKt.lazy(new kotlin.jvm.functions.Function0<RewardedAdData>() {
        @Override
        public final RewardedAdData invoke() {
            return new RewardedAdData(getPlacementId());
        }
    });

    private final ArrayList<RewardedAdListener> listeners = new ArrayList<>();


    public RewardedAd(String placementID) {
        this.placementID = placementID;
    }

    public abstract String getPlacementId();


    protected final ArrayList<RewardedAdListener> getListeners() {
        return listeners;
    }


    /**
     * The shared stats listener is added once, ahead of the first caller listener.
     */
    public final void addListener(RewardedAdListener adListener) {
        // contains compares by identity here, so the single lazy instance is added only once,
        // however often addListener runs.
        if (!listeners.contains(getAdData())) {
            listeners.add(getAdData());
        }
        listeners.add(adListener);
    }

    public abstract void load();

    public final void setPosition(String adPos, String positionSource) {
        getAdData().setAdPos(adPos);
        getAdData().setPositionSource(positionSource);
    }

    public final void onForegroundChanged(boolean isForeground) {

    }


    public abstract boolean show(Activity activity);

    private RewardedAdData getAdData() {
        return (RewardedAdData) adData.getValue();
    }


}
