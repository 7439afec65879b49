/*
 * Stores the upgrade configuration as a raw JSON string in the "remote_preference" file through
 * one shared instance. saveUpgrade writes it under a single key, and loadUpgrade reads it back and
 * parses it into an UpgradeModel.
 */
package com.solrivex.deershield.storage.remote;

import com.solrivex.deershield.data.model.UpgradeModel;
import com.solrivex.tool.util.JsonUtil;
import com.solrivex.tool.prefs.BasePreferences;

/**
 * 远程配置存储类
 * 专注于远程配置相关信息的管理
 */
public final class RemotePreference extends BasePreferences {
    
    public static final RemotePreference instance = new RemotePreference();
    
    private RemotePreference() {
        // 私有构造函数，确保单例
    }
    
    @Override
    public String getPreferencesName() {
        return "remote_preference"; // 偏好文件名
    }
    
    // 远程配置相关常量
    private static final String KEY_UPGRADE = "key_upgrade";
    
    // 升级相关
    public final void saveUpgrade(String json) {
        putString(KEY_UPGRADE, json);
    }
    
    public final UpgradeModel loadUpgrade() {
        // Any read or parse failure becomes null. When nothing was saved, the default is not null,
        // so it skips the early return and goes to JsonUtil.
        try {
            String json = getSharedPreferences().getString(KEY_UPGRADE, "");
            if (json == null) {
                return null;
            }
            return (UpgradeModel) JsonUtil.INSTANCE.fromJson(json, UpgradeModel.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
