/*
 * A plain stand-in for the Google Mobile Ads SDK's legacy RewardedAd (19.x API); the ad service can't
 * be had here. It loads and shows the same placeholder as the InterstitialAd stand-in; the placeholder
 * "plays" for PLAY_MILLIS, and only if it is still open then is the reward earned (one "reward"), before
 * it is closed, as with the SDK's video.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public final class RewardedAd {
    private static final long PLAY_MILLIS = 5000;
    private final InterstitialAd placeholder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedAdCallback showCallback;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        placeholder = new InterstitialAd(context);
        placeholder.setAdUnitId(adUnitId);
    }

    public final void loadAd(AdRequest request, final RewardedAdLoadCallback loadCallback) {
        final Runnable earn = new Runnable() {
            @Override
            public void run() {
                showCallback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
            }
        };
        placeholder.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadCallback.onRewardedAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadCallback.onRewardedAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                showCallback.onRewardedAdOpened();
                mainHandler.postDelayed(earn, PLAY_MILLIS);
            }

            @Override
            public void onAdClosed() {
                mainHandler.removeCallbacks(earn);
                showCallback.onRewardedAdClosed();
            }
        });
        placeholder.loadAd(request);
    }

    public final boolean isLoaded() {
        return placeholder.isLoaded();
    }

    public final void show(Activity activity, RewardedAdCallback callback) {
        if (!placeholder.isLoaded()) {
            callback.onRewardedAdFailedToShow(shown
                    ? new AdError(RewardedAdCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.", "com.google.android.gms.ads")
                    : new AdError(RewardedAdCallback.ERROR_CODE_NOT_READY, "The ad is not ready.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        showCallback = callback;
        placeholder.show();
    }
}
