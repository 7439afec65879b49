/*
 * A plain stand-in for the Sensors Analytics SDK's IEventInterceptor (no served SDK has it), which
 * can't be had here: it sees, and may add to, the properties of each record before it is made.
 */
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

public interface IEventInterceptor {
    void intercept(EventType eventType, String eventName, JSONObject properties, String extra);
}
