/*
 * Wraps a Google Mobile Ads rewarded ad behind the app's own RewardedAd type and relays its events
 * to registered RewardedAdListener objects. load() creates a fresh SDK ad for the placement,
 * starts loading it and keeps it in rewardedAd. show() presents that ad only once the SDK reports
 * it loaded, then drops it, so a later show() needs another load(). Listeners hear onRequest when
 * loading starts, onLoaded or onFailed when it finishes, and onShow, onImpression, onRewardEarned
 * and onClosed while the ad is shown.
 */
package com.solrivex.admob.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.ad.rewarded.RewardedAdListener;
import com.solrivex.tool.util.AppContext;

import kotlin.jvm.internal.Ref;

import java.util.Iterator;

public final class RewardedAdController extends RewardedAd {
    /**
     * Kept separately from the super constructor argument so getPlacementId() can return it.
     */
    private final String placementId;

    /**
     * SDK ad from the latest load(); null before any load and after a successful show().
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;

    public RewardedAdController(String placementID) {
        super(placementID);
        this.placementId = placementID;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public void load() {
        // A new SDK object is built on each call, on the application context rather than an
        // Activity. Calling load() again replaces the held ad, but callbacks of the earlier
        // request still reach the listeners.
        final com.google.android.gms.ads.rewarded.RewardedAd gadRewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(AppContext.INSTANCE.getApplication().getApplicationContext(), getPlacementId());
        gadRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(com.google.android.gms.ads.LoadAdError p0) {
                super.onRewardedAdFailedToLoad(p0);
                // Both load outcomes call onForegroundChanged(false) before notifying listeners;
                // on failure only the SDK error code is passed to onFailed.
                RewardedAdController.this.onForegroundChanged(false);
                Iterator<RewardedAdListener> it = RewardedAdController.this.getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onFailed(p0.getCode());
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                RewardedAdController.this.onForegroundChanged(false);
                Iterator<RewardedAdListener> it = RewardedAdController.this.getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onLoaded(RewardedAdController.this);
                }
            }
        });
        // Listeners hear onRequest once loadAd has been issued, without waiting for it to
        // complete.
        Iterator<RewardedAdListener> it = getListeners().iterator();
        while (it.hasNext()) {
            it.next().onRequest();
        }
        // Stored before the load completes; show() relies on isLoaded() to decide whether it is ready.
        this.rewardedAd = gadRewardedAd;
    }

    @Override
    public boolean show(final Activity activity) {
        com.google.android.gms.ads.rewarded.RewardedAd gadRewardedAd = this.rewardedAd;
        if (gadRewardedAd != null) {
            // Cleared once it is shown, so each ad is offered at most once; one still loading is kept for later.
            if (gadRewardedAd.isLoaded()) {
                this.rewardedAd = null;
                Iterator<RewardedAdListener> it = getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onShow();
                }
                // Mutable holder so the anonymous callback can record the reward and
                // onRewardedAdClosed can read it; it stays false if the user closes before
                // earning, giving onClosed(false).
                final Ref.BooleanRef rewardEarned = new Ref.BooleanRef();
                rewardEarned.element = false;
                gadRewardedAd.show(activity, new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdClosed() {
                        super.onRewardedAdClosed();
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onClosed(rewardEarned.element);
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        super.onRewardedAdOpened();
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onImpression();
                        }
                    }

                    @Override
                    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem p0) {
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onRewardEarned();
                        }
                        // Set after the listeners are told, so a later close reports
                        // onClosed(true).
                        rewardEarned.element = true;
                    }
                });
                // true means show was requested from the SDK, not that the ad was seen or a reward
                // earned.
                return true;
            }
        }
        // Reached when nothing was loaded or isLoaded() refused the held ad.
        return false;
    }
}
