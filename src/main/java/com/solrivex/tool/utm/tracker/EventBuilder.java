package com.solrivex.tool.utm.tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one TrackerBuilder the app builds: an event name and its properties, with the action (also
 * called source) under the property "action". send() hands the event to TrackerHolder's tracker.
 * Callers use several names for the same step; each alias below does exactly what its partner does.
 */
public final class EventBuilder implements TrackerBuilder {
    private final JSONObject properties = new JSONObject();
    private String name;

    public final EventBuilder setEventName(String name) {
        this.name = name;
        return this;
    }

    public final EventBuilder category(String name) {
        return setEventName(name);
    }

    @Override
    public final EventBuilder setSource(String source) {
        return put("action", source);
    }

    public final EventBuilder source(String source) {
        return setSource(source);
    }

    public final EventBuilder setAction(String action) {
        return setSource(action);
    }

    @Override
    public final EventBuilder put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public final EventBuilder putParam(String key, Object value) {
        return put(key, value);
    }

    public final EventBuilder putProperty(String key, Object value) {
        return put(key, value);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final JSONObject build() {
        return properties;
    }

    @Override
    public final void send() {
        TrackerHolder.instance.getTracker().track(this);
    }
}
