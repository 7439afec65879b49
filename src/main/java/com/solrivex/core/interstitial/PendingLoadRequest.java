/*
 * Represents a waiting loadAsync call: its ad config and the caller's callback. notifyLoaded
 * attaches the config to a delivered ad and invokes the callback, passing null when the wait
 * failed or timed out.
 */
package com.solrivex.core.interstitial;

import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.AdData;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

final class PendingLoadRequest {
    private final AdConfig config;
    private final Function1<AdData, Unit> callback;

    public PendingLoadRequest(AdConfig interstitialConfig, Function1<? super AdData, Unit> syncCallBack) {
        this.config = interstitialConfig;
        this.callback = (Function1<AdData, Unit>) syncCallBack;
    }

    public final void notifyLoaded(AdData adData) {
        if (adData != null) {
            adData.setConfig(this.config);
        }
        this.callback.invoke(adData);
    }
}
