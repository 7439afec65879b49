package com.solrivex.core.interstitial;

import i.f0.d.n_2;

/**
 * Supplies the LocalInterstitialController that InterstitialAdManager creates lazily.
 */
final class ControllerFactory extends n_2<LocalInterstitialController> implements i.f0.c.a<LocalInterstitialController> {
    public static final ControllerFactory INSTANCE = new ControllerFactory();

    ControllerFactory() {
        super(0);
    }

    @Override
    public final LocalInterstitialController invoke() {
        return new LocalInterstitialController();
    }
}
