/*
 * Builds a fresh interstitial for a fixed placement id on the application context each time
 * createAdData runs, and leaves its config unset.
 */
package com.solrivex.admob.interstitial;

import com.google.android.gms.ads.InterstitialAd;
import com.solrivex.admob.AdMobManager;
import com.solrivex.ad.model.AdData;
import com.solrivex.ad.provider.AdProvider;
import com.solrivex.tool.util.AppContext;

public final class AdMobInterstitialProvider extends AdProvider {
    private final String placementId;

    @Override
    public AdData createAdData() {
        InterstitialAd interstitialAd = new InterstitialAd(AppContext.INSTANCE.getApplication().getApplicationContext());
        // Mutes app audio for ads; the manager ignores this until the SDK has finished
        // initializing.
        AdMobManager.INSTANCE.setAppMuted(true);
        interstitialAd.setAdUnitId(this.placementId);
        return new AdMobInterstitialData(interstitialAd);
    }

    public AdMobInterstitialProvider(String placementId) {
        super();

        this.placementId = placementId;
    }
}
