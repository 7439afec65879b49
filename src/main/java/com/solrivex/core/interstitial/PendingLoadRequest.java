package com.solrivex.core.interstitial;

import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.AdData;

import i.f0.c.l_2;
import i.x;

/**
 * Holds one waiting loadAsync caller; a non-null ad gets the stored config before the callback
 * runs.
 */
final class PendingLoadRequest {
    private final AdConfig config;
    private final l_2<AdData, x> callback;

    public PendingLoadRequest(AdConfig interstitialConfig, l_2<? super AdData, x> syncCallBack) {
        this.config = interstitialConfig;
        this.callback = (l_2<AdData, x>) syncCallBack;
    }

    public final void notifyLoaded(AdData adData) {
        if (adData != null) {
            adData.setConfig(this.config);
        }
        this.callback.e(adData);
    }
}
