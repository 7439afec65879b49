/*
 * Binds the shared interstitial logic to an AdmobInterstitialAdController for the fixed placement
 * "interstitial_ad_local".
 */
package com.solrivex.core.interstitial;

import com.solrivex.core.interstitial2.AdmobInterstitialAdController;
import com.solrivex.core.interstitial2.InterstitialAdController;

public final class LocalInterstitialController extends AbstractInterstitialController {
    @Override
    protected InterstitialAdController createController() {
        return new AdmobInterstitialAdController("interstitial_ad_local");
    }
}
