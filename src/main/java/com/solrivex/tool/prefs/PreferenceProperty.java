/*
 * Backs one property with one key in a BasePreferences store. Reads choose the typed getter from
 * the runtime type of the default, and writes choose the putter from the runtime type of the new
 * value. Only Long, String, Integer, Boolean and Float are handled. Writes go through the store's
 * put methods and so are applied immediately.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreferenceProperty {
    @NotNull
    private final BasePreferences preferences;
    @NotNull
    private final String key;
    /**
     * Its runtime type fixes the read type; a null default fails every instanceof test and makes
     * reads throw.
     */
    @Nullable
    private final Object defaultValue;

    // Falls back to the property name when no key was given
    private String resolveKey(KProperty<?> property) {
        return this.key.length() == 0 ? property.getName() : this.key;
    }

    /**
     * thisRef is ignored; with key "" and a property named totalCount, the stored key is
     * "totalCount".
     */
    public Object getValue(Object thisRef, @NotNull KProperty<?> property) {
        String key = this.resolveKey(property);
        return this.readValue(key, this.defaultValue);
    }

    public void setValue(Object thisRef, @NotNull KProperty<?> property, Object value) {
        String key = this.resolveKey(property);
        this.writeValue(key, value);
    }

    private <T> T readValue(String key, T defaultValue) {
        BasePreferences preferences = this.preferences;
        Object value;
        if (defaultValue instanceof Long) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            String stored = preferences.getString(key, (String) defaultValue);
            if (stored == null) {
                // Keeps String reads non-null by falling back to an empty string.
                stored = "";
            }

            value = stored;
        } else if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else {
            if (!(defaultValue instanceof Float)) {
                throw new IllegalArgumentException("Unsupported type");
            }

            value = preferences.getFloat(key, (Float) defaultValue);
        }

        // Unchecked cast; a caller expecting another type fails at its own cast, not here.
        return (T) value;
    }

    @NotNull
    private <T> SharedPreferences.Editor writeValue(String key, T value) {
        BasePreferences preferences = this.preferences;
        SharedPreferences.Editor editor;
        // A null value matches no branch and throws, so this path never removes a key.
        if (value instanceof Long) {
            editor = preferences.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            editor = preferences.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor = preferences.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Boolean) {
            editor = preferences.putBoolean(key, (Boolean) value);
        } else {
            if (!(value instanceof Float)) {
                throw new IllegalArgumentException("Unsupported type");
            }

            editor = preferences.putFloat(key, ((Number) value).floatValue());
        }

        // The returned editor has already been applied.
        return editor;
    }

    public PreferenceProperty(@NotNull String key, @Nullable Object defaultValue, @NotNull BasePreferences preferences) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.preferences = preferences;
    }
}
