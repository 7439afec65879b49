/*
 * Singleton BasePreferences subclass whose only addition is the preferences name
 * "ad_config_preference"; the private constructor leaves INSTANCE as the only object.
 */
package com.solrivex.ad.config;

import com.solrivex.tool.prefs.BasePreferences;

/**
 * 广告配置属性存储
 */
public final class AdConfigPreference extends BasePreferences {

    public final static AdConfigPreference INSTANCE = new AdConfigPreference();

    private AdConfigPreference() {
    }

    @Override
    public String getPreferencesName() {
        return "ad_config_preference";
    }

}
