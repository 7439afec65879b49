/*
 * Reports whether notifications are enabled for the application in AppContext, which needs
 * setApplication to have run, and passes through the VPN-permission flag from BasicConfig.
 */
package com.solrivex.tool.util;

import androidx.core.app.NotificationManagerCompat;

import com.solrivex.tool.prefs.BasicConfig;

public
final class AppStatus {
    public static final AppStatus INSTANCE = new AppStatus();

    private AppStatus() {
    }

    public final boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(AppContext.INSTANCE.getApplication());
        return manager.areNotificationsEnabled();
    }

    public final boolean isOptedIn() {
        return BasicConfig.instance.isVpnPermissionEnabled();
    }
}
