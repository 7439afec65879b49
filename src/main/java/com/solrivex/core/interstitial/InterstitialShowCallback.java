/*
 * Ad listener that holds back a VPN connect until the interstitial closes. Every event except
 * onClosed only forwards to the AdListener defaults; onClosed also calls connect with the flag
 * captured at construction.
 */
package com.solrivex.core.interstitial;

import com.solrivex.ad.model.AdListener;
import com.solrivex.vpn.connect.VpnModel;

public final class InterstitialShowCallback implements AdListener {
    /**
     * Passed as connect's first argument once the ad closes.
     */
    final boolean connectAfterAd;
    final VpnModel vpnModel;

    InterstitialShowCallback(VpnModel vpnModel, boolean z) {
        this.vpnModel = vpnModel;
        this.connectAfterAd = z;
    }

    @Override
    public void onLoadStart() {
        AdListener.AdListenerDefaults.onLoadStart(this);
    }

    @Override
    public void onLoaded() {
        AdListener.AdListenerDefaults.onLoaded(this);
    }

    @Override
    public void onOpened() {
        AdListener.AdListenerDefaults.onOpened(this);
    }

    @Override
    public void onFailed(int code, String message) {
        AdListener.AdListenerDefaults.onFailed(this, code, message);
    }

    @Override
    public void onClicked() {
        AdListener.AdListenerDefaults.onClicked(this);
    }

    @Override
    public void onImpression() {
        AdListener.AdListenerDefaults.onImpression(this);
    }

    @Override
    public void onShowFailed() {
        AdListener.AdListenerDefaults.onShowFailed(this);
    }

    @Override
    public void onClosed() {
        AdListener.AdListenerDefaults.onClosed(this);
        // Runs after the default close handling and passes the same default mask as
        // InterstitialAdManager's direct connect, so both paths connect the same way.
        VpnModel.connect$default(this.vpnModel, this.connectAfterAd, false, 2, null);
    }
}
