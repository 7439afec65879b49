/*
 * Singleton that looks up a string in RemoteConfigHelper by key and parses it as JSON with
 * JsonUtil. getAdConfig parses into AdConfig and getAdSettings into TimedAdConfig. Both follow the
 * same path, and only the model class passed decides how the JSON is read.
 */
package com.solrivex.ad.report;

import com.solrivex.ad.model.AdConfig;
import com.solrivex.ad.model.TimedAdConfig;
import com.solrivex.firebase.RemoteConfigHelper;
import com.solrivex.tool.util.JsonUtil;

/**
 * 将远程广告配置参数转换为模型对象
 *
 */
public final class RemoteAdConfig {

    public final static RemoteAdConfig INSTANCE = new RemoteAdConfig();

    private RemoteAdConfig() {
    }

    /**
     * 远程配置读出的广告配置
     * @param key 远程配置的键
     * @return 解析出的广告配置，远程配置没有值时为 null
     *
     * @see AdConfig
     */
    public final AdConfig getAdConfig(String key) {
        String value = RemoteConfigHelper.INSTANCE.getStringValue(key);
        // Only a null value skips parsing; any non-null string, valid or not, reaches JsonUtil.
        return value != null ? (AdConfig) JsonUtil.INSTANCE.fromJson(value, AdConfig.class) : null;
    }

    /**
     * 远程配置读出的广告参数
     * @param key 远程配置的键
     * @return 解析出的广告参数，远程配置没有值时为 null
     *
     * @see TimedAdConfig
     */
    public final TimedAdConfig getAdSettings(String key) {
        String value = RemoteConfigHelper.INSTANCE.getStringValue(key);
        return value != null ? (TimedAdConfig) JsonUtil.INSTANCE.fromJson(value, TimedAdConfig.class) : null;
    }

}
