/*
 * Decides whether an interstitial may be shown for a configured ad position and hands out ads from
 * a lazily created InterstitialAdController. Callers either take an ad at once with getAdIfCached,
 * or call loadAsync, which returns a ready ad, waits up to the configured maximum time for one, or
 * returns null. A waiting request lives in pendingRequest and is answered once: by the
 * controller's load listener with an ad, or by the delayed run() with null. Both paths call
 * clearPending, which cancels the other.
 */
package com.solrivex.core.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.solrivex.ad.config.AdConfigPreference;
import com.solrivex.ad.report.RemoteAdConfig;
import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.AdData;
import com.solrivex.core.interstitial2.InterstitialAdController;
import com.solrivex.tool.util.AndroidVersion;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.AppStatus;
import com.solrivex.tool.prefs.BasePreferences;
import com.solrivex.tool.utm.logging.Logger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public abstract class AbstractInterstitialController implements Runnable {
    /**
     * At most one waiting loadAsync request exists; a replaced request is first answered with
     * null.
     */
    private PendingLoadRequest pendingRequest;
    /**
     * Main-looper handler used only for this instance's wait timeout, so clearPending can drop all
     * of its messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Lazy lazyController;

    public AbstractInterstitialController() {
        final class ControllerInitializer extends Lambda<InterstitialAdController> implements kotlin.jvm.functions.Function0<InterstitialAdController> {
            ControllerInitializer() {
                super(0);
            }

            @Override
            public final InterstitialAdController invoke() {
                // The controller is created on the first getController() call and gets its load
                // listener before it is returned to any caller.
                InterstitialAdController createController = AbstractInterstitialController.this.createController();
                final class OnLoadCallback extends Lambda implements Function1 {
                    OnLoadCallback() {
                        super(1);
                    }

                    public final void handleLoaded(AdData adData) {
                        PendingLoadRequest pendingRequest = AbstractInterstitialController.this.pendingRequest;
                        if (pendingRequest != null) {
                            pendingRequest.notifyLoaded(adData);
                        }
                        // Runs even when no request is waiting; it also removes the pending
                        // timeout, so run() cannot answer the same request with null.
                        AbstractInterstitialController.this.clearPending();
                    }

                    @Override
                    public Object invoke(Object o) {
                        handleLoaded((AdData) o);
                        return Unit.INSTANCE;
                    }
                }
                createController.setOnLoadListener(new OnLoadCallback());
                return createController;
            }
        }
        lazyController = LazyKt.lazy(new ControllerInitializer());
    }

    /**
     * Applies the config's rules in order and refuses at the first one that fails, logging the
     * reason with the position. The checks are: disabled, VPN permission not enabled while the
     * user is not opted in, interval since the last show not elapsed, show limit reached, then
     * protection count. For example, with getProtectionTimes() 2 the stored count goes from 0 to 1
     * and from 1 to 2, and both attempts are refused. The third attempt sees 2 and is allowed, and
     * the count is not increased once allowed.
     */
    private final boolean checkAdAllowed(AdConfig adConfig) {
        String reportAdPos = adConfig.getReportAdPos();
        Integer num = (Integer) InterstitialAdController.Companion.getShowTimesMap().get(reportAdPos);
        if (num == null) {
            // A position never shown counts as zero shows with a last show time of 0.
            num = 0;
        }
        int intValue = num;
        Long l = (Long) InterstitialAdController.Companion.getLastShowTimeMap().get(reportAdPos);
        if (l == null) {
            l = 0L;
        }
        long longValue = l;
        StringBuilder sb;
        if (!adConfig.isEnabled()) {
            sb = new StringBuilder();
            sb.append("ad show failure disable,");
        } else if (!adConfig.isVpnPermissionsEnable() && !AppStatus.INSTANCE.isOptedIn()) {
            sb = new StringBuilder();
            sb.append("ad show failure vpn permissions disable,");
        } else if (adConfig.isIntervalElapsed(longValue)) {
            if (!adConfig.isShowLimitReached(intValue)) {
                if (adConfig.getProtectionTimes() <= 0) {
                    return true;
                }
                // The first protection-times attempts are refused and counted.
                BasePreferences preferences = AdConfigPreference.INSTANCE;
                // Stored per position under reportAdPos followed by "_times", so each position
                // counts its protected attempts separately.
                long times = preferences.getLong(buildTimesKey(reportAdPos, "times"), 0L);
                if (times >= adConfig.getProtectionTimes()) {
                    return true;
                }
                preferences.putLong(buildTimesKey(reportAdPos, "times"), 1L + times);
                sb = new StringBuilder();
                sb.append("ad show failure protection times limit ");
                sb.append(times);
            } else {
                sb = new StringBuilder();
                sb.append("ad show failure total times limit ");
                sb.append(intValue);
            }
            sb.append(',');
        } else {
            sb = new StringBuilder();
            sb.append("ad show failure time not effective,");
        }
        logEvent(sb.append(reportAdPos).toString());
        return false;
    }

    private final void clearPending() {
        this.pendingRequest = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    private final AdData fetchAd(AdConfig adConfig) {
        // The config is attached so later users of the ad can read it; the result is null when the
        // controller has nothing ready.
        AdData fetchAd = getController().fetchAd();
        if (fetchAd != null) {
            fetchAd.setConfig(adConfig);
        }
        return fetchAd;
    }

    private final AdData tryFetchAd(AdConfig adConfig) {
        if (checkAdAllowed(adConfig)) {
            return fetchAd(adConfig);
        }
        return null;
    }

    private final InterstitialAdController getController() {
        return (InterstitialAdController) this.lazyController.getValue();
    }

    private final String buildTimesKey(String str, String str2) {
        return str + '_' + str2;
    }

    private final void logEvent(String str) {
        Logger.info$default(Logger.instance, "InterstitialAdShow", str, null, 4, null);
    }

    public final void loadAsync(String key, Function1<? super AdData, Unit> callback) {
        Handler handler = this.handler;
        PendingLoadRequest pendingLoadRequest = this.pendingRequest;
        if (pendingLoadRequest != null) {
            pendingLoadRequest.notifyLoaded(null);
        }
        clearPending();
        // An unknown key answers null at once and returns before flushAd, so no load is started
        // for it.
        AdConfig adConfig = RemoteAdConfig.INSTANCE.getAdConfig(key);
        if (adConfig == null) {
            callback.invoke(null);
            return;
        }
        AdData adData = null;
        // Controller readiness is tested first, so checkAdAllowed, which may raise the protection
        // counter, only runs when the controller can show an ad.
        if (!getController().canShowAd() || !checkAdAllowed(adConfig)) {
            logEvent("ad asy fetch has cache");
            callback.invoke(null);
        } else {
            adData = fetchAd(adConfig);
            if (adData != null) {
                logEvent("ad asy fetch success");
                callback.invoke(adData);
            } else if (adConfig.getMaxWaitTime() > 0L) {
                logEvent("ad asy fetching");
                this.pendingRequest = new PendingLoadRequest(adConfig, callback);
                handler.postDelayed(this, adConfig.getMaxWaitTime());
            } else {
                logEvent("ad asy fetch failure");
                callback.invoke(adData);
            }
        }
        // Requests a fresh load after every outcome above, including a pending wait, whose ad then
        // arrives through the load listener.
        flushAd();
    }

    public final void flushAd() {
        // InterstitialAdController.loadAd is only ever called on the main thread here. A call from
        // another thread, such as the manager's refresh executor, is posted to the main handler.
        if (AndroidVersion.INSTANCE.isMainThread()) {
            getController().loadAd();
        } else {
            AppContext.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    AbstractInterstitialController.this.getController().loadAd();
                }
            });
        }
    }

    /**
     * Synchronous path: null for an unknown key, a refused check or no ready ad.
     */
    public final AdData getAdIfCached(String key) {
        AdConfig adConfig = RemoteAdConfig.INSTANCE.getAdConfig(key);
        if (adConfig != null) {
            return tryFetchAd(adConfig);
        }
        return null;
    }

    protected abstract InterstitialAdController createController();

    /**
     * Timeout for a waiting loadAsync call: answers it with null and clears it.
     */
    @Override
    public void run() {
        PendingLoadRequest pendingLoadRequest = this.pendingRequest;
        if (pendingLoadRequest != null) {
            pendingLoadRequest.notifyLoaded(null);
        }
        clearPending();
    }
}
