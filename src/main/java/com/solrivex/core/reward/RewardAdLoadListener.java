/*
 * Callbacks the reward manager sends to registered listeners; DefaultImpls supplies an empty
 * onRewardAdReset.
 */
package com.solrivex.core.reward;

public interface RewardAdLoadListener {
   void onRewardAdReset();

   void onRewardAdLoaded();

   final class DefaultImpls {
      public static void onRewardAdReset(RewardAdLoadListener listener) {
      }
   }
}
