/*
 * Function0 singleton that creates a new LocalInterstitialController; InterstitialAdManager passes
 * it to LazyKt.lazy so the controller is built once, on first use.
 */
package com.solrivex.core.interstitial;

import kotlin.jvm.internal.Lambda;

final class ControllerFactory extends Lambda<LocalInterstitialController> implements kotlin.jvm.functions.Function0<LocalInterstitialController> {
    public static final ControllerFactory INSTANCE = new ControllerFactory();

    ControllerFactory() {
        super(0);
    }

    @Override
    public final LocalInterstitialController invoke() {
        return new LocalInterstitialController();
    }
}
