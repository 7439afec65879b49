package com.solrivex.ad.model;

public class AdConfig {

    @f.d.d.y.c("enabled")
    private boolean enabled;

    @f.d.d.y.c("show_interval")
    private long showInterval;


    @f.d.d.y.c("show_times")
    private int showTimes;

    @f.d.d.y.c("protection_times")
    private int protectionTimes;

    @f.d.d.y.c("max_wait_time")
    private long maxWaitTime;

    //上报给统计后台用的广告位
    @f.d.d.y.c("report_ad_pos")
    private String reportAdPos = "";

    /**
     * The initializer keeps this true when no value is set, just as reportAdPos starts empty.
     */
    @f.d.d.y.c("vpn_permissions_enable")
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

    /**
     * True once more than showInterval milliseconds have passed since timeStart. With a zero
     * interval, it is true after any elapsed millisecond.
     */
    public final boolean isIntervalElapsed(long timeStart) {
        return System.currentTimeMillis() - timeStart > showInterval;
    }

    public final boolean canShow(int count) {
        return showTimes > 0 && count > showInterval;
    }
}
