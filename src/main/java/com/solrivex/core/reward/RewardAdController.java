/*
 * Keeps at most one loaded rewarded ad and refills it. loadAd creates an ad from the factory,
 * registers this controller as its listener and starts loading. The listener callbacks send both
 * success and failure into onAdLoadFinished, which stores the result and clears the loading flag.
 * Impression and show drop the cached ad and at once try to load the next one. canLoadAd lets a
 * load start only when the SDK is initialized, the config is enabled, no unexpired ad is cached,
 * the LaunchCounter gate is off and the network is available.
 */
package com.solrivex.core.reward;

import com.solrivex.ad.model.TimedAdConfig;
import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.ad.rewarded.RewardedAdListener;
import com.solrivex.admob.AdMobManager;
import com.solrivex.admob.rewarded.RewardedAdFactory;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.util.NetworkInfoHelper;
import com.solrivex.tool.utm.logging.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class RewardAdController implements RewardedAdListener {
   private long lastLoadTime;
   private RewardedAd cachedAdData;
   private boolean loadingInProgress;
   private final Lazy adConfig$delegate;
   private final RewardedAdFactory adLoader;

   public RewardAdController(String configKey) {
      this.adConfig$delegate = LazyKt.lazy(new RewardAdControllerInitializer(configKey));
      // getAdConfig is called here, so the lazy config is resolved during construction to get the
      // placement id.
      this.adLoader = new RewardedAdFactory(this.getAdConfig().getPlacementId());
   }

   // Drops an expired ad; true when no ad is cached.
   private final boolean isCacheEmpty() {
      if (this.getAdConfig().isEffectiveTimeExceeded(this.lastLoadTime)) {
         this.cachedAdData = null;
         this.lastLoadTime = 0L;
      }

      return this.cachedAdData == null;
   }

   private final void clearCachedAd() {
      Logger.info$default(Logger.instance, "RewardAdController", "clearAdWithLoad", null, 4, null);
      this.cachedAdData = null;
      // Reloads right after dropping; when onImpression and onShow both fire, the second call does
      // nothing if the first started a request, because loadingInProgress is set.
      this.loadAd();
   }

   private final TimedAdConfig getAdConfig() {
      return (TimedAdConfig) this.adConfig$delegate.getValue();
   }

   @Override
   public void onRewardEarned() {
   }

   @Override
   public void onRequest() {
      Logger.info$default(Logger.instance, "RewardAdController", "onLoadStart", null, 4, null);
   }

   @Override
   public void onImpression() {
      this.clearCachedAd();
   }

   @Override
   public void onShow() {
      this.clearCachedAd();
   }

   @Override
   public void onLoaded(RewardedAd adData) {
      this.onAdLoadFinished(adData);
   }

   @Override
   public void onClosed(boolean rewarded) {
      RewardedAdListener.RewardedAdListenerDefaults.onClosed(this, rewarded);
   }

   @Override
   public void onFailed(int code) {
      this.onAdLoadFinished(null);
   }

   protected boolean canLoadAd() {
      return AdMobManager.INSTANCE.isInitialized() && this.getAdConfig().isEnabled() && this.isCacheEmpty() && !LaunchCounter.INSTANCE.isWithinSixHours() && NetworkInfoHelper.INSTANCE.isNetworkAvailable();
   }

   public final RewardedAd getCachedAd() {
      // canLoadAd requires an empty cache, so a load starts only when there is no usable ad; the
      // field is returned either way.
      if (this.canLoadAd()) {
         this.loadAd();
      }

      return this.cachedAdData;
   }

   public final boolean isLoading() {
      return this.loadingInProgress;
   }

   public final void loadAd() {
      // loadingInProgress stops overlapping requests; only onAdLoadFinished resets it.
      if (!this.loadingInProgress && this.canLoadAd()) {
         this.loadingInProgress = true;
         RewardedAd rewardedAd = this.adLoader.create();
         rewardedAd.addListener(this);
         rewardedAd.load();
      }
   }

   protected void onAdLoadFinished(RewardedAd adData) {
      StringBuilder message = new StringBuilder();
      message.append("onAdLoadFinish=");
      // Logs the ad's hash code, or onAdLoadFinish=null after a failure.
      message.append(adData != null ? Integer.valueOf(adData.hashCode()) : null);
      Logger.info$default(Logger.instance, "RewardAdController", message.toString(), null, 4, null);
      // Stamped on failure too; with a null ad isCacheEmpty is true anyway, so the next load is
      // not delayed.
      this.lastLoadTime = System.currentTimeMillis();
      this.cachedAdData = adData;
      this.loadingInProgress = false;
   }
}
