package com.solrivex.ad.rewarded;

/**
 * Creates the rewarded ad of one placement; each create() call returns a new one.
 */
public abstract class RewardedAdBase {

    public abstract RewardedAd create();

}
