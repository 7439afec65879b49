/*
 * Adapts one Mobile Ads interstitial to the ad model. The constructor registers an SDK listener
 * that logs each event with the config's report position and relays it to every listener in the
 * list. requestAd starts a load whose outcome comes back through that SDK listener. show displays
 * the ad at most once, and its call to load() attaches the stats listener only after the ad
 * reports loaded, just before it opens. The config stays null until setConfig is called; until
 * then the logs read adPos=null.
 */
package com.solrivex.admob.interstitial;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.AdData;
import com.solrivex.ad.model.AdListener;
import com.solrivex.tool.utm.logging.Logger;

import java.util.Iterator;

public final class AdMobInterstitialData extends AdData {
    private final InterstitialAd interstitialAd;

    @Override
    public String getAdUnitId() {
        // Read from the SDK object, so it is whatever ad unit id the provider set.
        String adUnitId = this.interstitialAd.getAdUnitId();
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "admob";
    }

    @Override
    public void requestAd() {
        // A default request with no targeting; the loaded or failed result arrives through the SDK
        // listener set in the constructor.
        AdRequest adRequest = (new AdRequest.Builder()).build();
        this.interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean show() {
        boolean shown;
        // isLoadStarted turns true in load() and is never reset, so only the first show of a
        // loaded ad succeeds. load() must run before interstitialAd.show() so the stats listener
        // is already in the list when the open event fires.
        if (this.interstitialAd.isLoaded() && !this.isLoadStarted()) {
            this.load();
            this.interstitialAd.show();
            shown = true;
        } else {
            // already shown once: report the failed attempt
            if (this.isLoadStarted()) {
                Iterator iterator = this.getListeners().iterator();
                while (iterator.hasNext()) {
                    AdListener adListener = (AdListener) iterator.next();
                    adListener.onShowFailed();

                }
            }
            // A call made before the ad has loaded returns false without notifying anyone.
            shown = false;
        }
        return shown;
    }

    public AdMobInterstitialData(InterstitialAd interstitialAd) {
        super();

        this.interstitialAd = interstitialAd;
        // Each callback first calls the SDK's base method, then logs, then relays the event to
        // listeners in insertion order.
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                super.onAdFailedToLoad(error);
                Logger logger = Logger.instance;
                StringBuilder builder = (new StringBuilder()).append("onAdFailedToLoad,code=").append(error != null ? Integer.valueOf(error.getCode()) : null).append(",message=").append(error != null ? error.getMessage() : null).append(",adPos=");
                AdConfig config = AdMobInterstitialData.this.getConfig();
                String message = builder.append(config != null ? config.getReportAdPos() : null).toString();
                logger.info("AdmobInterstitialData", message, null);
                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    // A null error is reported as code -10 with an empty message. Otherwise each
                    // listener gets the error's own message, not the log line built above.
                    int code = error != null ? error.getCode() : -10;
                    if (error == null || (message = error.getMessage()) == null) {
                        message = "";
                    }
                    adListener.onFailed(code, message);
                }

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger logger = Logger.instance;
                StringBuilder builder = (new StringBuilder()).append("onAdClosed,adPos=");
                AdConfig config = AdMobInterstitialData.this.getConfig();
                logger.info("AdmobInterstitialData", builder.append(config != null ? config.getReportAdPos() : null).toString(), null);

                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    adListener.onClosed();

                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Unlike the other callbacks, this log line omits the position.
                Logger.instance.info("AdmobInterstitialData", "onAdImpression", null);
                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    adListener.onImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger logger = Logger.instance;
                StringBuilder builder = (new StringBuilder()).append("onAdLoaded,adPos=");
                AdConfig config = AdMobInterstitialData.this.getConfig();
                logger.info("AdmobInterstitialData", builder.append(config != null ? config.getReportAdPos() : null).toString(), null);
                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    adListener.onLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger logger = Logger.instance;
                StringBuilder builder = (new StringBuilder()).append("onAdOpened,adPos=");
                AdConfig config = AdMobInterstitialData.this.getConfig();
                logger.info("AdmobInterstitialData", builder.append(config != null ? config.getReportAdPos() : null).toString(), null);
                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    adListener.onOpened();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger logger = Logger.instance;
                StringBuilder builder = (new StringBuilder()).append("onAdClicked,adPos=");
                AdConfig config = AdMobInterstitialData.this.getConfig();
                logger.info("AdmobInterstitialData", builder.append(config != null ? config.getReportAdPos() : null).toString(), null);

                for (AdListener adListener : AdMobInterstitialData.this.getListeners()) {
                    adListener.onClicked();
                }
            }
        });
    }


}
