package com.solrivex.core.interstitial;

import com.solrivex.ad.model.AdListener;
import com.solrivex.vpn.connect.VpnModel;

/**
 * Holds the VPN connection back until the interstitial closes; the other events only run the
 * default behaviour.
 */
public final class InterstitialShowCallback implements AdListener {
    final boolean connectAfterAd;
    final VpnModel vpnModel;

    InterstitialShowCallback(VpnModel vpnModel, boolean z) {
        this.vpnModel = vpnModel;
        this.connectAfterAd = z;
    }

    @Override
    public void onRequest() {
        AdListener.DefaultImpls.onRequest(this);
    }

    @Override
    public void onLoaded() {
        AdListener.DefaultImpls.onLoaded(this);
    }

    @Override
    public void onShow() {
        AdListener.DefaultImpls.onShow(this);
    }

    @Override
    public void onError(int code, String message) {
        AdListener.DefaultImpls.onError(this, code, message);
    }

    @Override
    public void onClick() {
        AdListener.DefaultImpls.onClick(this);
    }

    @Override
    public void onImpression() {
        AdListener.DefaultImpls.onImpression(this);
    }

    @Override
    public void onRewarded() {
        AdListener.DefaultImpls.onRewarded(this);
    }

    @Override
    public void onClosed() {
        AdListener.DefaultImpls.onClosed(this);
        // Mask 2 marks the second argument as defaulted, so the false passed here is ignored.
        VpnModel.connect$default(this.vpnModel, this.connectAfterAd, false, 2, null);
    }
}
