/*
 * A plain stand-in for the Sensors Analytics SDK's SAConfigOptions (the members this app calls); the
 * served SDK lacks the API the app calls and its server can't be had here. The stand-in records events
 * in the log instead of sending them, so the server and remote-config addresses only name the project.
 */
package com.sensorsdata.analytics.android.sdk;

public final class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    /** The stand-in logs every event whatever this says: the log is its record of what was sent. */
    public SAConfigOptions enableLog(boolean enableLog) {
        return this;
    }

    public SAConfigOptions setRemoteConfigUrl(String remoteConfigUrl) {
        return this;
    }
}
