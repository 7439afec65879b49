package com.solrivex.vpn.timer;

import com.solrivex.tool.prefs.BasePreferences;
import com.solrivex.tool.prefs.PreferenceProperty;

import i.f0.d.p;
import i.f0.d.y;
import i.j0.g_2;

/**
 * Preferences holding the remaining reward time
 */
public final class RewardPrefs extends BasePreferences {

    public static final RewardPrefs instance;

    /**
     * Property descriptors; index 0 belongs to rewardTimeLeft.
     */
    static final g_2[] properties;

    private static final PreferenceProperty rewardTimeLeftPref;

    private RewardPrefs() {
    }

    @Override
    public String getPreferencesName() {
        return "ds_vpn_config";
    }

    public final long getRewardTimeLeft() {
        return ((Number) rewardTimeLeftPref.getValue(this, properties[0])).longValue();
    }

    public final void setRewardTimeLeft(long timeLeft) {
        rewardTimeLeftPref.setValue(this, properties[0], timeLeft);
    }

    static {
        g_2[] props = new g_2[1];
        p rewardTimeLeftRef = new p(RewardPrefs.class, "rewardTimeLeft", "getRewardTimeLeft()J", 0);
        y.d(rewardTimeLeftRef);
        props[0] = rewardTimeLeftRef;
        properties = props;
        // Order matters: properties must be set before any getter runs, and instance must exist
        // before the property that references it.
        instance = new RewardPrefs();
        // Stored under key_reward_time_left in ds_vpn_config, with a default of 0 when unset.
        rewardTimeLeftPref = new PreferenceProperty("key_reward_time_left", 0L, instance);
    }
}
