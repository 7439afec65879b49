package com.solrivex.ad.rewarded;

/**
 * Callbacks for a rewarded ad from request through load, show, impression, reward and close, or
 * failure.
 */
public interface RewardedAdListener {

    void onRequest();

    void onLoaded(RewardedAd adData);

    void onShow();

    void onImpression();

    void onClosed(boolean watched);

    void onFailed(int errorCode);

    void onRewardEarned();


    @SuppressWarnings("unused")
    final class RewardedAdListenerDefaults {

        public static void onShow(RewardedAdListener rewardedAdListener) {
        }

        public static void onClosed(RewardedAdListener rewardedAdListener, boolean watched) {
        }
    }
}
