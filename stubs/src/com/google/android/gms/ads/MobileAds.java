/*
 * A plain stand-in for the Google Mobile Ads SDK's MobileAds (legacy 19.x API); the ad service can't
 * be had here. Initialising answers on the main thread, with no mediation adapters to start.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static volatile boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                    });
                }
            }
        });
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    static boolean isAppMuted() {
        return appMuted;
    }
}
