/*
 * Decides from a connect counter and two remote settings whether to show the rating guide, and
 * remembers once the guide has been marked shown.
 */
package com.solrivex.tool.prefs;

import com.solrivex.firebase.RemoteConfigHelper;

import org.jetbrains.annotations.NotNull;

public final class GuideConfig extends BasePreferences {

    @NotNull public static final GuideConfig instance = new GuideConfig();

    @Override
    @NotNull
    public String getPreferencesName() {
        return "ds_guide_config";
    }

    public final boolean shouldShowScoreGuide() {
        boolean shouldShow;
        // Counted on every call, even after the guide was marked shown.
        long connectTimes = BasicConfig.instance.incrementConnectTimes();
        if (this.getBoolean("key_rate_score_guide", false)) {
            shouldShow = false;
        } else {
            RemoteConfigHelper instance = RemoteConfigHelper.INSTANCE;
            long k = instance.getLongValue("score_guide_times");
            long f = instance.getLongValue("score_guide_interval_times");
            long l = connectTimes - k;
            boolean needShow;

            // Shows at connect k, then every f connects after it: k=3 and f=5 give 3, 8, 13; f=0
            // throws ArithmeticException once the count passes k.
            needShow = connectTimes == k || connectTimes > k && l % f == 0L;
            shouldShow = needShow;
        }
        return shouldShow;
    }

    public final void markRateScoreGuideShown() {
        this.putBoolean("key_rate_score_guide", true);
    }

    private GuideConfig() {
    }

}
