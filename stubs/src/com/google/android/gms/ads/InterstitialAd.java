/*
 * A plain stand-in for the Google Mobile Ads SDK's legacy InterstitialAd (19.x API); the ad service
 * can't be had here. A load yields a placeholder ad on the main thread (or a network error when the
 * device has no connection); show() opens it full screen in AdActivity, which reports it opened, seen,
 * clicked and closed to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        if (loading) {
            return;
        }
        loading = true;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
                if (network == null || !network.isConnected()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error", "com.google.android.gms.ads"));
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; without one it does nothing, as the SDK only logs then. */
    public final void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.present(context, this);
    }
}
