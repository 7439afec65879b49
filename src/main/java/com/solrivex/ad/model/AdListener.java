package com.solrivex.ad.model;

/**
 * Callback set for an ad's lifecycle, from load start through loading, showing, impression,
 * opening, clicks and closing.
 */
public interface AdListener {

    void onLoadStart();

    void onLoaded();

    void onFailed(int error, String msg);

    void onShowFailed();

    void onImpression();

    void onOpened();

    void onClicked();

    void onClosed();

    @SuppressWarnings("unused")
    final class AdListenerDefaults {

        public static void onLoadStart(AdListener adListener) {
        }

        public static void onLoaded(AdListener adListener) {
        }

        public static void onFailed(AdListener adListener, int error, String msg) {

        }

        public static void onShowFailed(AdListener adListener) {

        }

        public static void onImpression(AdListener adListener) {
        }

        public static void onOpened(AdListener adListener) {
        }

        public static void onClicked(AdListener adListener) {
        }

        public static void onClosed(AdListener adListener) {

        }
    }
}
