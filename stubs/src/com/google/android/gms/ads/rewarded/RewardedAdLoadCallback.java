/*
 * A plain stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (legacy 19.x API), which
 * can't be had here.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public class RewardedAdLoadCallback {
    public RewardedAdLoadCallback() {
    }

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError error) {
    }
}
