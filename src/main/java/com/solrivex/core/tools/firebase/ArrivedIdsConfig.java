/*
 * Singleton preferences store whose getPreferencesName supplies the file name
 * "ds_fcm_arrived_ids"; the private constructor keeps INSTANCE the only one.
 */
package com.solrivex.core.tools.firebase;

import com.solrivex.tool.prefs.BasePreferences;

public final class ArrivedIdsConfig extends BasePreferences {
    public static final ArrivedIdsConfig INSTANCE = new ArrivedIdsConfig();

    private ArrivedIdsConfig() {
    }

    @Override
    public String getPreferencesName() {
        return "ds_fcm_arrived_ids";
    }
}
