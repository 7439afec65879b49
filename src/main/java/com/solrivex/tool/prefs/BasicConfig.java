/*
 * Singleton preference store "ds_basic_config" keeping a running connect counter and a VPN
 * permission flag.
 */
package com.solrivex.tool.prefs;

import com.solrivex.tool.utm.tracker.TrackerHolder;

import org.jetbrains.annotations.NotNull;

/**
 * 基础配置偏好设置，包括连接次数和VPN权限
 */
public final class BasicConfig extends  BasePreferences {

    @NotNull public static final BasicConfig instance;

    @Override
    @NotNull public String getPreferencesName() {
        return "ds_basic_config";
    }

    public final long incrementConnectTimes() {
        // A missing key counts as 0, so the first call stores and returns 1; the new value is
        // applied before returning.
        long newValue = getLong("key_connect_times", 0L) + 1L;
        putLong("key_connect_times", newValue);
        return newValue;
    }

    public final boolean isVpnPermissionEnabled() {
        return getBoolean("key_vpn_permission_enable", false);
    }

    public final void setVpnPermissionEnabled(boolean value) {
        putBoolean("key_vpn_permission_enable", value);
        // Each write of the flag also triggers a tracker profile update.
        TrackerHolder.instance.getTracker().updateProfile(false);
    }

    private BasicConfig() {
    }

    static {
        instance = new BasicConfig();
    }
}
