/*
 * Base for one ad of some network. It owns the ad's config and a listener list that subclasses fan
 * events out to, and it records whether load() has run. load() attaches a stats listener for the
 * config's report position, then tells every listener, including that new one, that loading
 * started.
 */
package com.solrivex.ad.model;

import java.util.ArrayList;

public abstract class AdData {

    private AdConfig config;
    private boolean loadStarted;
    private final ArrayList<AdListener> listeners = new ArrayList<>();

    public final AdConfig getConfig() {
        return config;
    }

    public final void setConfig(AdConfig adConfig) {
        config = adConfig;
    }


    protected final boolean isLoadStarted() {
        return loadStarted;
    }

    protected final ArrayList<AdListener> getListeners() {
        return listeners;
    }

    public abstract String getAdUnitId();

    public abstract String getNetworkName();

    public final void load() {
        loadStarted = true;
        // Falls back to an empty position when there is no config or when its report_ad_pos was
        // explicitly null.
        String adPos = "";
        AdConfig adConfig = getConfig();
        if (adConfig != null) {
            adPos = adConfig.getReportAdPos();
        }
        if (adPos == null) {
            adPos = "";
        }
        addListener(new AdStatsListener(adPos, this));
        for (AdListener listener : getListeners()) {
            listener.onLoadStart();
        }
    }

    public abstract void requestAd();

    public abstract boolean show();

    public final void addListener(AdListener adListener) {
        getListeners().add(adListener);
    }
}
