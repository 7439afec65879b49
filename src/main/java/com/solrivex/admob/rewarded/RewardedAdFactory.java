/*
 * Produces RewardedAdController instances for one placement id; each create() returns a new
 * controller that holds no ad until its load() runs.
 */
package com.solrivex.admob.rewarded;

import com.solrivex.ad.rewarded.RewardedAd;
import com.solrivex.ad.rewarded.RewardedAdBase;

public final class RewardedAdFactory extends RewardedAdBase {

    private final String placementId;

    public RewardedAdFactory(String placementID) {
        this.placementId = placementID;
    }

    @Override
    public RewardedAd create() {
        return new RewardedAdController(this.placementId);
    }
}
