/*
 * A plain stand-in for the Sensors Analytics SDK's EventType (not public in the served SDK), which
 * can't be had here: the kinds of record the SensorsDataAPI stand-in makes.
 */
package com.sensorsdata.analytics.android.sdk;

public enum EventType {
    TRACK("track"),
    PROFILE_SET("profile_set"),
    PROFILE_SET_ONCE("profile_set_once");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
