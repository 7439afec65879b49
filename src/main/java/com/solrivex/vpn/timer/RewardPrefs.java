/*
 * Preference file "ds_vpn_config" holding one long value, key_reward_time_left, with a default of
 * 0. Reads and writes go through a PreferenceProperty together with a reflected property
 * reference. An unset value reads as 0, which CountdownTimer treats as time already used up.
 */
package com.solrivex.vpn.timer;

import com.solrivex.tool.prefs.BasePreferences;
import com.solrivex.tool.prefs.PreferenceProperty;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Preferences holding the remaining reward time
 */
public final class RewardPrefs extends BasePreferences {

    public static final RewardPrefs instance;

    static final KProperty[] properties;

    private static final PreferenceProperty rewardTimeLeftPref;

    private RewardPrefs() {
    }

    @Override
    public String getPreferencesName() {
        return "ds_vpn_config";
    }

    public final long getRewardTimeLeft() {
        // The stored value comes back as a boxed number and is converted to long.
        return ((Number) rewardTimeLeftPref.getValue(this, properties[0])).longValue();
    }

    public final void setRewardTimeLeft(long timeLeft) {
        rewardTimeLeftPref.setValue(this, properties[0], timeLeft);
    }

    static {
        KProperty[] props = new KProperty[1];
        MutablePropertyReference1Impl rewardTimeLeftRef = new MutablePropertyReference1Impl(RewardPrefs.class, "rewardTimeLeft", "getRewardTimeLeft()J", 0);
        Reflection.mutableProperty1(rewardTimeLeftRef);
        props[0] = rewardTimeLeftRef;
        properties = props;
        // The instance must exist before rewardTimeLeftPref is built, because the property is
        // given the instance.
        instance = new RewardPrefs();
        rewardTimeLeftPref = new PreferenceProperty("key_reward_time_left", 0L, instance);
    }
}
