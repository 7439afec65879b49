/*
 * A plain stand-in for the Google Mobile Ads SDK's AdListener, which can't be had here. The SDK calls
 * these on the main thread; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
