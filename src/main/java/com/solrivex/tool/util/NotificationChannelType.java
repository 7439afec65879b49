/*
 * Holds each notification channel's id, user-visible name and importance; callers take the id to
 * post with from getChannelId, which first makes sure the channel exists.
 */
package com.solrivex.tool.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's notification channels. getChannelId creates the channel on API 26 and later.
 */
public enum NotificationChannelType {
    Premium_Timer_Push("premium_timer_push", "Premium time", NotificationManager.IMPORTANCE_HIGH),
    FCM_PUSH_DEFAULT("fcm_push_default", "Messages", NotificationManager.IMPORTANCE_DEFAULT);

    private final String channelId;
    private final String channelName;
    private final int importance;

    NotificationChannelType(String channelId, String channelName, int importance) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.importance = importance;
    }

    public final String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every call, but creating a channel whose id already exists updates that
            // channel rather than adding a second one.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
        return channelId;
    }

    public final int getImportance() {
        return importance;
    }
}
