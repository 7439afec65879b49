/*
 * Process-wide holder of the Mobile Ads SDK's initialized flag. initialize starts the SDK and the
 * completion callback sets the flag. Mute requests are forwarded only once the flag is set; until
 * then they are dropped.
 */
package com.solrivex.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class AdMobManager {
    /**
     * volatile, so the flag written in the SDK callback is seen by other threads.
     */
    private static volatile boolean initialized;
    public static final AdMobManager INSTANCE = new AdMobManager();

    private AdMobManager() {
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean value) {
        initialized = value;
    }

    public final void setAppMuted(boolean muted) {
        if (initialized) {
            MobileAds.setAppMuted(muted);
        }

    }

    public final void initialize(Context context, Function1<? super Boolean, Unit> callbacks) {
        MobileAds.initialize(context, new InitCallback(callbacks));
    }
}
