/*
 * Adds a placement id to the ad settings, plus an effective time in minutes after which a start
 * time counts as expired.
 */
package com.solrivex.ad.model;

@SuppressWarnings("unused")
public final class TimedAdConfig extends AdConfig {

    @com.google.gson.annotations.SerializedName("placement_id")
    private String placementId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @com.google.gson.annotations.SerializedName("effective_time")
    private long effectiveTime;

    public final String getPlacementId() {
        return placementId;
    }

    public final boolean isEffectiveTimeExceeded(long timeStart) {
        // An effective_time of 0 or less never expires; a value of 5 expires after more than
        // 300000 ms.
        return effectiveTime > 0 && System.currentTimeMillis() - timeStart > effectiveTime * 60 * 1000;
    }
}
