package com.solrivex.ad.rewarded;

/**
 * Declares no members, so subclasses gain nothing from it.
 */
public abstract class RewardedAdBase {

}
