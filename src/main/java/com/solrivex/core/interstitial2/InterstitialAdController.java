/*
 * Keeps one preloaded interstitial per config key and decides when it may be loaded and shown.
 * loadAd calls requestAd once checkAdAvailable passes and no fresh cache exists. The listener
 * attached in requestAd fills the cache on load, clears it on failure or show failure, and on open
 * starts the next load. fetchAd hands out the cached ad only when canShowAd allows it. Static
 * counters and maps are shared by every controller, so only one interstitial counts as on screen
 * and per-position open counts and close times are kept across instances.
 */
package com.solrivex.core.interstitial2;

import android.content.Context;

import com.solrivex.ad.report.AdReportFormatter;
import com.solrivex.ad.report.AdTracker;
import com.solrivex.ad.report.RemoteAdConfig;
import com.solrivex.ad.model.AdData;
import com.solrivex.ad.model.AdListener;
import com.solrivex.ad.model.TimedAdConfig;
import com.solrivex.ad.provider.AdProvider;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.utm.tracker.TrackerBuilder;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public abstract class InterstitialAdController {
   // Number of interstitials currently on screen, shared by all controllers.
   private static int showingCount;
   public static final Companion Companion = new Companion();
   /**
    * Time of the last close per report position, written in onClosed; keys come from
    * getReportAdPos, so controllers with the same position share an entry.
    */
   private static HashMap<String, Long> lastShowTimeMap = new HashMap<>();
   /**
    * Opens per report position: onOpened reads the count, treating a missing key as 0, and writes
    * it back plus one.
    */
   private static HashMap<String, Integer> showTimesMap = new HashMap<>();
   private AdData cachedAd;
   /**
    * Millis when the cached ad loaded, 0 after clearCache; isEffectiveTimeExceeded compares
    * against it to expire the cache.
    */
   private long cacheTime;
   /**
    * Per-instance close time used by canShowAd's interval check; stays 0 until the first close.
    */
   private long lastShowTime;
   /**
    * Opens counted on this instance only, checked against the config's show limit.
    */
   private int showCount;
   /**
    * Set when a request starts and reset only in onLoaded or onFailed, so loadAd refuses new
    * requests in between.
    */
   private boolean isLoading;
   private Function1<? super AdData, Unit> onLoadListener;
   private final String configKey;
   private final Lazy adConfig$delegate;
   private final Lazy adSource$delegate;

   public InterstitialAdController(String configKey) {
      this.configKey = configKey;
      final class AdConfigInitializer extends Lambda<TimedAdConfig> implements Function0<TimedAdConfig> {
         AdConfigInitializer() {
            super(0);
         }

         @Override
         public final TimedAdConfig invoke() {
            TimedAdConfig config = RemoteAdConfig.INSTANCE.getAdSettings(InterstitialAdController.this.configKey);
            // A null lookup falls back to a default TimedAdConfig, so getAdConfig never returns
            // null.
            return config == null ? new TimedAdConfig() : config;
         }
      }
      this.adConfig$delegate = LazyKt.lazy(new AdConfigInitializer());
      final class AdSourceInitializer extends Lambda<AdProvider> implements Function0<AdProvider> {
         AdSourceInitializer() {
            super(0);
         }

         @Override
         public final AdProvider invoke() {
            // Deferred so the subclass createAdSource runs on the first getAdSource call from
            // requestAd, not during construction.
            return InterstitialAdController.this.createAdSource();
         }
      }
      this.adSource$delegate = LazyKt.lazy(new AdSourceInitializer());
   }

   /**
    * Checks run in order: SDK ready, the LaunchCounter gate, connectivity, enabled flag, show
    * limit; each check after the SDK one logs its own reason, while the SDK check logs inside
    * isAdSdkReady.
    */
   private final boolean checkAdAvailable() {
      if (this.isAdSdkReady()) {
         if (LaunchCounter.INSTANCE.isWithinSixHours()) {
            this.logMessage("ad false is purchased");
            return false;
         }

         NetworkInfoHelper networkInfoHelper = NetworkInfoHelper.INSTANCE;
         Context context = AppContext.INSTANCE.getApplication().getApplicationContext();
         if (!networkInfoHelper.isConnected(context)) {
            this.logMessage("ad false is not network");
            return false;
         }

         if (!this.getAdConfig().isEnabled()) {
            this.logMessage("ad false disable");
            return false;
         }

         // Passes while showCount has not reached the limit as judged by TimedAdConfig.
         if (!this.getAdConfig().isShowLimitReached(this.showCount)) {
            return true;
         }

         this.logMessage("ad enable false show limit");
      }

      return false;
   }

   /**
    * An expired cache is cleared here as a side effect, so a later loadAd sees no cache and
    * requests again.
    */
   private final boolean hasValidCache() {
      if (this.cachedAd != null) {
         if (this.getAdConfig().isEffectiveTimeExceeded(this.cacheTime)) {
            this.clearCache();
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   private final AdProvider getAdSource() {
      return (AdProvider) this.adSource$delegate.getValue();
   }

   private final AdData requestAd() {
      // Marked loading before the request so a re-entrant loadAd does nothing.
      this.isLoading = true;
      final AdData adData = this.getAdSource().createAdData();
      final long startTime = System.currentTimeMillis();
      // ad_request is tracked before the listener is attached and before the AdData's own
      // requestAd fires.
      AdTracker.trackAction$default(AdTracker.INSTANCE, "ad_request", AdReportFormatter.toAdReportData(adData), null, 4, null);
      adData.addListener(new AdListener() {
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
            InterstitialAdController.this.logMessage("ad onAdShowError");
            InterstitialAdController.this.clearCache();
         }

         @Override
         public void onFailed(final int code, String message) {
            AdListener.AdListenerDefaults.onFailed(this, code, message);
            final class RequestFailedParams extends Lambda<Unit> implements Function1<TrackerBuilder, Unit> {
               RequestFailedParams() {
                  super(1);
               }

               @Override
               public final Unit invoke(TrackerBuilder it) {
                  // Elapsed time since startTime; a request started at 1000 ms that fails at 3500
                  // ms reports 2500.
                  it.put("ad_request_time", System.currentTimeMillis() - startTime);
                  it.put("error_code", code);
                  return Unit.INSTANCE;
               }
            }
            AdTracker.INSTANCE.trackAction("ad_request.failed", AdReportFormatter.toAdReportData(adData), new RequestFailedParams());
            Function1<AdData, Unit> listener = InterstitialAdController.this.getOnLoadListener();
            if (listener != null) {
               // A null argument tells the load listener the request failed.
               listener.invoke(null);
            }

            InterstitialAdController.this.isLoading = false;
            InterstitialAdController.this.clearCache();
         }

         @Override
         public void onLoaded() {
            AdListener.AdListenerDefaults.onLoaded(this);
            // cacheTime is stamped before the onAdLoaded hook runs and before cachedAd is
            // assigned, so the hook still sees the previous cachedAd.
            InterstitialAdController.this.cacheTime = System.currentTimeMillis();
            InterstitialAdController.this.onAdLoaded();
            InterstitialAdController.this.cachedAd = adData;
            Function1<AdData, Unit> listener = InterstitialAdController.this.getOnLoadListener();
            if (listener != null) {
               listener.invoke(adData);
            }

            // isLoading is cleared only after the load listener runs, so a loadAd called from
            // inside that listener is refused as still loading.
            InterstitialAdController.this.isLoading = false;
            final class RequestSucceededParams extends Lambda<Unit> implements Function1<TrackerBuilder, Unit> {
               RequestSucceededParams() {
                  super(1);
               }

               @Override
               public final Unit invoke(TrackerBuilder it) {
                  it.put("ad_request_time", System.currentTimeMillis() - startTime);
                  it.put("is_foreground", ProcessHelper.INSTANCE.isForeground());
                  return Unit.INSTANCE;
               }
            }
            AdTracker.INSTANCE.trackAction("ad_request.succeed", AdReportFormatter.toAdReportData(adData), new RequestSucceededParams());
         }

         @Override
         public void onOpened() {
            AdListener.AdListenerDefaults.onOpened(this);
            // showingCount goes up on open and down in onClosed; Companion.isShowing reads it.
            showingCount = showingCount + 1;
            InterstitialAdController.this.showCount = InterstitialAdController.this.showCount + 1;
            // Clearing first makes hasValidCache false, so loadAd starts the next request unless
            // one is running or checkAdAvailable fails.
            InterstitialAdController.this.clearCache();
            InterstitialAdController.this.loadAd();
            Integer showTimes = InterstitialAdController.Companion.getShowTimesMap().get(InterstitialAdController.this.getAdConfig().getReportAdPos());
            if (showTimes == null) {
               // The first open for a position counts as 0 + 1 = 1.
               showTimes = 0;
            }

            int times = showTimes;
            InterstitialAdController.Companion.getShowTimesMap().put(InterstitialAdController.this.getAdConfig().getReportAdPos(), times + 1);
         }

         @Override
         public void onLoadStart() {
            AdListener.AdListenerDefaults.onLoadStart(this);
         }

         @Override
         public void onClosed() {
            AdListener.AdListenerDefaults.onClosed(this);
            showingCount = showingCount - 1;
            // Both the instance field and the shared per-position map get the close time;
            // canShowAd reads only the instance field.
            InterstitialAdController.this.lastShowTime = System.currentTimeMillis();
            InterstitialAdController.Companion.getLastShowTimeMap().put(InterstitialAdController.this.getAdConfig().getReportAdPos(), System.currentTimeMillis());
         }
      });
      adData.requestAd();
      return adData;
   }

   public final void setOnLoadListener(Function1<? super AdData, Unit> onLoadListener) {
      this.onLoadListener = onLoadListener;
   }

   /**
    * Adds two show-time gates to checkAdAvailable: no interstitial may be on screen in any
    * controller, and the config's interval since this controller's last close must have elapsed.
    */
   public final boolean canShowAd() {
      String reason;
      if (!this.checkAdAvailable()) {
         reason = "ad show enable";
      } else if (Companion.isShowing()) {
         reason = "ad show false is showing";
      } else {
         if (this.getAdConfig().isIntervalElapsed(this.lastShowTime)) {
            return true;
         }

         reason = "ad show false is not effective display";
      }

      this.logMessage(reason);
      return false;
   }

   /**
    * Leaves isLoading untouched, so clearing during a request does not allow a second one.
    */
   protected final void clearCache() {
      this.logMessage("ad clearCache");
      this.cachedAd = null;
      this.cacheTime = 0L;
   }

   /**
    * Does not start a load; a null return means either a show gate failed or nothing fresh is
    * cached.
    */
   public AdData fetchAd() {
      if (!this.canShowAd()) {
         return null;
      } else if (!this.hasValidCache()) {
         this.logMessage("fetch not exist available data");
         return null;
      } else {
         return this.cachedAd;
      }
   }

   protected final TimedAdConfig getAdConfig() {
      return (TimedAdConfig) this.adConfig$delegate.getValue();
   }

   @SuppressWarnings("unchecked")
   public final Function1<AdData, Unit> getOnLoadListener() {
      return (Function1<AdData, Unit>) this.onLoadListener;
   }

   public abstract AdProvider createAdSource();

   protected abstract boolean isAdSdkReady();

   public abstract boolean isLocalAd();

   /**
    * Guards run in order: a request in flight, availability, a fresh cache; requestAd is called
    * only when all three leave room.
    */
   public void loadAd() {
      if (this.isLoading) {
         this.logMessage("load enable is loading");
      } else if (!this.checkAdAvailable()) {
         this.logMessage("load enable false");
      } else if (this.hasValidCache()) {
         this.logMessage("load exist available data");
      } else {
         this.logMessage("start load ad");
         this.requestAd();
      }
   }

   protected final void logMessage(String msg) {
      // The tag is InterstitialAdController_local or InterstitialAdController_cross_region,
      // depending on isLocalAd.
      Logger.info$default(Logger.instance, "InterstitialAdController_" + (this.isLocalAd() ? "local" : "cross_region"), msg, null, 4, null);
   }

   /**
    * Called from onLoaded after cacheTime is set and before the cache and the load listener are
    * updated.
    */
   public abstract void onAdLoaded();

   /**
    * Static accessors for the state shared by every controller instance.
    */
   public static final class Companion {
      private Companion() {
      }

      public final HashMap<String, Long> getLastShowTimeMap() {
         return InterstitialAdController.lastShowTimeMap;
      }

      public final HashMap<String, Integer> getShowTimesMap() {
         return InterstitialAdController.showTimesMap;
      }

      public final boolean isShowing() {
         return InterstitialAdController.showingCount > 0;
      }
   }
}
