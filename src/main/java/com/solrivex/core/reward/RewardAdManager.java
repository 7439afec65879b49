/*
 * Owns the single app-wide reward controller, keyed reward_ad_global, and a list of listeners that
 * receive its events. Every finished load, whether it succeeded or failed, calls onRewardAdLoaded
 * on each listener. An earned reward resets the countdown timer and calls onRewardAdReset on each
 * listener. A close with the reward granted posts the success dialog to the main handler 300 ms
 * later.
 */
package com.solrivex.core.reward;

import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.tool.util.AppContext;
import com.solrivex.vpn.timer.CountdownTimer;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RewardAdManager {
   public static final RewardAdManager INSTANCE = new RewardAdManager();
   /**
    * The listener list is an ArrayList created on first access.
    */
   private static final Lazy listeners$delegate = LazyKt.lazy(RewardListInitializer.INSTANCE);
   private static final DefaultRewardAdController rewardAdController = new DefaultRewardAdController("reward_ad_global") {
      @Override
      public void onRewardEarned() {
         super.onRewardEarned();
         // On reward, one reward period is added to the time left and every listener receives
         // onRewardAdReset.
         CountdownTimer.instance.resetTimer();
         Iterator<RewardAdLoadListener> iterator = RewardAdManager.INSTANCE.getListeners().iterator();
         while (iterator.hasNext()) {
            iterator.next().onRewardAdReset();
         }
      }

      @Override
      public void onClosed(boolean rewarded) {
         super.onClosed(rewarded);
         // Only a close with the reward granted triggers the dialog; a close without it posts
         // nothing.
         if (rewarded) {
            RewardAdManager.INSTANCE.postSuccessNotification();
         }
      }

      @Override
      protected void onAdLoadFinished(RewardedAd adData) {
         super.onAdLoadFinished(adData);
         // Runs after the base method has stored the ad and cleared the loading flag, so listeners
         // reading isLoading see the finished state.
         Iterator<RewardAdLoadListener> iterator = RewardAdManager.INSTANCE.getListeners().iterator();
         while (iterator.hasNext()) {
            iterator.next().onRewardAdLoaded();
         }
      }
   };

   private RewardAdManager() {
   }

   @SuppressWarnings("unchecked")
   private final List<RewardAdLoadListener> getListeners() {
      return (List<RewardAdLoadListener>) listeners$delegate.getValue();
   }

   private final void postSuccessNotification() {
      AppContext.INSTANCE.getMainHandler().postDelayed(RewardSuccessNotifier.INSTANCE, 300L);
   }

   public final DefaultRewardAdController getRewardAdController() {
      return rewardAdController;
   }

   public final void addListener(RewardAdLoadListener onRewardAdLoadedListener) {
      // Duplicates are skipped, so a listener registered twice is notified once per event.
      if (!this.getListeners().contains(onRewardAdLoadedListener)) {
         this.getListeners().add(onRewardAdLoadedListener);
      }
   }

   public final void removeListener(RewardAdLoadListener onRewardAdLoadedListener) {
      this.getListeners().remove(onRewardAdLoadedListener);
   }
}
