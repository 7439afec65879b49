/*
 * Singleton front for interstitial ads, backed by one lazily created LocalInterstitialController.
 * It hands out ads by position key and shows the ad_pos_hot_splash ad from onForegroundChanged
 * when its flag is false. It also shows ad_pos_connect_interstitial ahead of a VPN connect.
 * startRefreshTimer registers it for app front and back events and starts a once-a-minute task
 * that asks the controller to load ads. lastShownTime, set on going to background and reset on
 * each foreground change, limits those refreshes.
 */
package com.solrivex.core.interstitial;

import com.solrivex.ad.model.AdData;
import com.solrivex.tool.tools.lifecycle.AppFrontBackListener;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;
import com.solrivex.vpn.ReportHelper;
import com.solrivex.vpn.connect.VpnModel;
import com.solrivex.vpn.di.EntryPointProvider;

import kotlin.jvm.functions.Function1;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class InterstitialAdManager implements AppFrontBackListener {
    /**
     * 28,800,000 ms is eight hours; HotSplashRefreshTask stops refreshing once the time stored in
     * lastShownTime is older than this.
     */
    static final long AD_REFRESH_TIMES_MS = 28800000;
    public static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private static final Runnable hotSplashTask = HotSplashRefreshTask.INSTANCE;
    /**
     * Set by onBackground and reset to 0 by every onForegroundChanged call.
     */
    private static long lastShownTime;
    private static final Lazy controllerLazy = LazyKt.lazy(ControllerFactory.INSTANCE);
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private InterstitialAdManager() {
    }

    public static final long getLastShownTime(InterstitialAdManager manager) {
        return lastShownTime;
    }

    public static void loadAd$default(InterstitialAdManager interstitialAdManager, String str, Function1 callback, boolean z, int i, Object obj) {
        // Bit value 4 of the mask marks the third argument as omitted, and it then defaults to
        // true.
        if ((i & 4) != 0) {
            z = true;
        }
        interstitialAdManager.loadAd(str, callback, z);
    }

    private final LocalInterstitialController getController() {
        return (LocalInterstitialController) controllerLazy.getValue();
    }

    public final void loadAd(String key, Function1<? super AdData, Unit> callback, boolean z) {
        getController().loadAsync(key, callback);
    }

    @Override
    public void onForegroundChanged(boolean z) {
        AppFrontBackListener.AppFrontBackListenerDefaults.onForegroundChanged(this, z);
        lastShownTime = 0;
        if (z) {
            return;
        }
        AdData adIfCached = getController().getAdIfCached("ad_pos_hot_splash");
        if (adIfCached != null) {
            adIfCached.show();
        }
    }

    public final void refreshAds() {
        getController().flushAd();
    }

    public final void showConnectInterstitial(VpnModel vpnModel, String positionSource, boolean z) {
        ReportHelper.INSTANCE.setPositionSource(positionSource);
        AdData adIfCached = getController().getAdIfCached("ad_pos_connect_interstitial");
        // When no ad is ready or show() returns false, the connect starts at once; otherwise it
        // waits for InterstitialShowCallback.onClosed.
        if (adIfCached == null || !adIfCached.show()) {
            VpnModel.connect$default(vpnModel, z, false, 2, null);
        } else {
            adIfCached.addListener(new InterstitialShowCallback(vpnModel, z));
        }
    }

    public final void startRefreshTimer() {
        EntryPointProvider.getEntryPoint().getVpnConnect();
        ProcessHelper.INSTANCE.addListener(this);
        ScheduledExecutorService scheduledExecutorService = executor;
        Runnable runnable = hotSplashTask;
        TimeUnit timeUnit = TimeUnit.MINUTES;
        // First run one minute after this call, then once a minute on the single-thread executor,
        // off the main thread.
        scheduledExecutorService.scheduleAtFixedRate(runnable, 1L, 1L, timeUnit);
    }

    public static AdData getAd$default(InterstitialAdManager interstitialAdManager, String str, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = true;
        }
        return interstitialAdManager.getAd(str, z);
    }

    public final AdData getAd(String key, boolean z) {
        return getController().getAdIfCached(key);
    }

    @Override
    public void onBackground() {
        AppFrontBackListener.AppFrontBackListenerDefaults.onBackground(this);
        refreshAds();
        lastShownTime = System.currentTimeMillis();
    }
}
