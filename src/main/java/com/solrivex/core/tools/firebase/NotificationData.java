/*
 * Gson model for the notification_data JSON of a push. Title and body start as empty strings, and
 * Serializable lets it travel inside PushEntity intent extras.
 */
package com.solrivex.core.tools.firebase;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class NotificationData implements Serializable {
    @SerializedName("body")
    private String body = "";
    @SerializedName("title")
    private String title = "";

    public final String getBody() {
        return this.body;
    }

    public final String getTitle() {
        return this.title;
    }
}
