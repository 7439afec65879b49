/*
 * Adapts the ad library's listener to the onAd* callbacks: each library event that has a
 * counterpart forwards to an abstract method, so subclasses implement only the onAd* set. onOpened
 * fires two of them, onAdDisplayed first and then onAdOpened, while onLoadStart and onShowFailed
 * forward nothing.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

/**
 * The ad callbacks under the names ConnectedViewModel's listeners use (onAdLoaded, onAdFailed, ...),
 * fed from the ad's own listener calls; onClosed is the ad's own. DefaultImpls holds the empty
 * bodies those listeners call first.
 */
abstract class AdListener implements com.solrivex.ad.model.AdListener {

    public abstract void onAdDisplayed();

    public abstract void onAdLoaded();

    public abstract void onAdClicked();

    public abstract void onAdFailed(int code, String message);

    public abstract void onAdImpression();

    public abstract void onAdOpened();

    public abstract void onAdLeftApplication();

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoaded() {
        onAdLoaded();
    }

    /**
     * The error code and message pass through unchanged.
     */
    @Override
    public void onFailed(int error, String msg) {
        onAdFailed(error, msg);
    }

    @Override
    public void onShowFailed() {
    }

    @Override
    public void onImpression() {
        onAdImpression();
    }

    @Override
    public void onOpened() {
        onAdDisplayed();
        onAdOpened();
    }

    @Override
    public void onClicked() {
        onAdClicked();
    }

    /**
     * One empty body per callback, each taking the listener as an explicit argument; calling any
     * of them has no effect.
     */
    static final class DefaultImpls {
        static void onAdDisplayed(AdListener listener) {
        }

        static void onAdLoaded(AdListener listener) {
        }

        static void onAdClicked(AdListener listener) {
        }

        static void onAdFailed(AdListener listener, int code, String message) {
        }

        static void onAdImpression(AdListener listener) {
        }

        static void onAdOpened(AdListener listener) {
        }

        static void onAdLeftApplication(AdListener listener) {
        }

        static void onClosed(AdListener listener) {
        }
    }
}
