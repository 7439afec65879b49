package com.solrivex.admob.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.d0.c;
import com.google.android.gms.ads.d0.d_2;
import com.google.android.gms.ads.f_2;
import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.ad.rewarded.RewardedAdListener;
import com.solrivex.tool.util.AppContext;

import i.f0.d.t;

import java.util.Iterator;

/**
 * Each load replaces the held ad, and a single show() uses it up, so every display needs a fresh
 * load().
 */
public final class RewardedAdController extends RewardedAd {
    private final String placementId;

    private com.google.android.gms.ads.d0.b rewardedAd;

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
        // Built on the application context rather than an Activity, so a pending load does not
        // keep any screen alive.
        final com.google.android.gms.ads.d0.b gadRewardedAd = new com.google.android.gms.ads.d0.b(AppContext.INSTANCE.getApplication().getApplicationContext(), getPlacementId());
        // Both outcomes call onForegroundChanged(false) before notifying listeners.
        gadRewardedAd.b(new f_2.a().d(), new d_2() {
            @Override
            public void a(com.google.android.gms.ads.m_2 p0) {
                super.a(p0);
                RewardedAdController.this.onForegroundChanged(false);
                Iterator<RewardedAdListener> it = RewardedAdController.this.getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onFailed(p0.a());
                }
            }

            @Override
            public void b(com.google.android.gms.ads.d0.b p0) {
                super.b(p0);
                RewardedAdController.this.onForegroundChanged(false);
                Iterator<RewardedAdListener> it = RewardedAdController.this.getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onLoaded(RewardedAdController.this);
                }
            }
        });
        Iterator<RewardedAdListener> it = getListeners().iterator();
        while (it.hasNext()) {
            it.next().onRequest();
        }
        // Stored before the load completes; show() relies on a() to decide whether it is ready.
        this.rewardedAd = gadRewardedAd;
    }

    @Override
    public boolean show(final Activity activity) {
        com.google.android.gms.ads.d0.b gadRewardedAd = this.rewardedAd;
        if (gadRewardedAd != null) {
            // Cleared before the a() check, so each ad is offered at most once; if a() is false it
            // is dropped and load() must run again.
            this.rewardedAd = null;
            if (gadRewardedAd.a()) {
                Iterator<RewardedAdListener> it = getListeners().iterator();
                while (it.hasNext()) {
                    it.next().onShow();
                }
                // Holder object so the callbacks below can change the flag; onClosed reports
                // whether a reward came before closing.
                final t rewardEarned = new t();
                rewardEarned.f = false;
                gadRewardedAd.c(activity, new c() {
                    @Override
                    public void a() {
                        super.a();
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onClosed(rewardEarned.f);
                        }
                    }

                    @Override
                    public void d() {
                        super.d();
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onImpression();
                        }
                    }

                    @Override
                    public void e(com.google.android.gms.ads.d0.a p0) {
                        Iterator<RewardedAdListener> it2 = RewardedAdController.this.getListeners().iterator();
                        while (it2.hasNext()) {
                            it2.next().onRewardEarned();
                        }
                        // Set only after the onRewardEarned listeners have run.
                        rewardEarned.f = true;
                    }
                });
                return true;
            }
        }
        // Reached when nothing was loaded or a() refused the held ad.
        return false;
    }
}
