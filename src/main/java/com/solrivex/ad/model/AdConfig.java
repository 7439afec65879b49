/*
 * Holds an ad placement's settings, filled by Gson from the JSON keys shown, with field
 * initializers acting as defaults for absent keys. Two checks use them: whether showInterval
 * milliseconds have passed since a start time, and whether a show count has hit the cap.
 */
package com.solrivex.ad.model;

public class AdConfig {

    @com.google.gson.annotations.SerializedName("enabled")
    private boolean enabled;

    @com.google.gson.annotations.SerializedName("show_interval")
    private long showInterval;


    @com.google.gson.annotations.SerializedName("show_times")
    private int showTimes;

    @com.google.gson.annotations.SerializedName("protection_times")
    private int protectionTimes;

    @com.google.gson.annotations.SerializedName("max_wait_time")
    private long maxWaitTime;

    //上报给统计后台用的广告位
    @com.google.gson.annotations.SerializedName("report_ad_pos")
    private String reportAdPos = "";

    @com.google.gson.annotations.SerializedName("vpn_permissions_enable")
    private boolean vpnPermissionsEnable = true;

    public final boolean isEnabled() {
        return enabled;
    }

    public final long getMaxWaitTime() {
        return maxWaitTime;
    }

    public final int getProtectionTimes() {
        return protectionTimes;
    }

    public final String getReportAdPos() {
        return reportAdPos;
    }

    public final boolean isVpnPermissionsEnable() {
        return vpnPermissionsEnable;
    }

    public final boolean isIntervalElapsed(long timeStart) {
        // The comparison is strictly greater: 30000 ms after the start, with showInterval 30000,
        // still gives false.
        return System.currentTimeMillis() - timeStart > showInterval;
    }

    public final boolean isShowLimitReached(int count) {
        // A cap of 0 or less means no limit; with a cap of 3, a count of 3 is reached and 2 is
        // not.
        return showTimes > 0 && count >= showTimes;
    }
}
