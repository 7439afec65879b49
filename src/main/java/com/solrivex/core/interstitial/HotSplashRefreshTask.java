package com.solrivex.core.interstitial;

/**
 * Scheduled each minute by startRefreshTimer; reads lastShownTime through the manager's static
 * accessor.
 */
final class HotSplashRefreshTask implements Runnable {
    public static final HotSplashRefreshTask INSTANCE = new HotSplashRefreshTask();

    HotSplashRefreshTask() {
    }

    // Refreshes while in foreground, or while the app has been in background for less than eight hours.
    @Override
    public final void run() {
        InterstitialAdManager manager = InterstitialAdManager.INSTANCE;
        if (InterstitialAdManager.getLastShownTime(manager) == 0L || System.currentTimeMillis() - InterstitialAdManager.getLastShownTime(manager) < InterstitialAdManager.AD_REFRESH_TIMES_MS) {
            manager.refreshAds();
        }
    }
}
