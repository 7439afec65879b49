/*
 * Singleton store "ds_pay_config" exposing four purchase fields through PreferenceProperty
 * delegates, the Java form of Kotlin delegated properties. Each getter and setter passes the
 * delegate its KProperty from PROPERTIES, and the delegate reads or applies the value under its
 * fixed key. Every key is non-empty, so the property names only label the references and never
 * become storage keys.
 */
package com.solrivex.tool.prefs;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class PayConfig extends BasePreferences {

    /**
     * Declared before the static block, so it is already set when the delegates below receive it.
     */
    @NotNull public static final PayConfig instance = new PayConfig();
    private static final PreferenceProperty purchasedDelegate;
    private static final PreferenceProperty expiryTimeDelegate;
    private static final PreferenceProperty startTimeDelegate;
    private static final PreferenceProperty totalCountDelegate;
    @NotNull
    private final static KProperty[] PROPERTIES;

    @Override
    @NotNull
    public String getPreferencesName() {
        return "ds_pay_config";
    }

    public final boolean getHasPurchased() {
        return (Boolean) purchasedDelegate.getValue(this, PROPERTIES[0]);
    }

    public final void setHasPurchased(boolean hasPurchased) {
        purchasedDelegate.setValue(this, PROPERTIES[0], hasPurchased);
    }

    public final long getExpiryTimeMillis() {
        // The 0L default makes the delegate read with getLong; a plain 0 would box to Integer,
        // take the getInt path and fail this Long cast.
        return (Long) expiryTimeDelegate.getValue(this, PROPERTIES[1]);
    }

    public final void setExpiryTimeMillis(long expiryTime) {
        // The long boxes to Long, so the delegate writes with putLong and applies at once.
        expiryTimeDelegate.setValue(this, PROPERTIES[1], expiryTime);
    }

    public final long getStartTimeMillis() {
        return (Long) startTimeDelegate.getValue(this, PROPERTIES[2]);
    }

    public final void setStartTimeMillis(long startTime) {
        startTimeDelegate.setValue(this, PROPERTIES[2], startTime);
    }

    public final long getTotalCount() {
        return (Long) totalCountDelegate.getValue(this, PROPERTIES[3]);
    }

    public final void setTotalCount(long totalCount) {
        totalCountDelegate.setValue(this, PROPERTIES[3], totalCount);
    }

    private PayConfig() {
    }

    static {
        // Index order must match the getters and setters: 0 purchase flag, 1 expiry, 2 start, 3
        // total count.
        KProperty[] properties = new KProperty[4];
        MutablePropertyReference1Impl hasPurchased = new MutablePropertyReference1Impl(PayConfig.class, "hasPurchased", "getHasPurchased()Z", 0);
        Reflection.mutableProperty1(hasPurchased);
        properties[0] = hasPurchased;
        MutablePropertyReference1Impl expiryTimeMillis = new MutablePropertyReference1Impl(PayConfig.class, "expiryTimeMillis", "getExpiryTimeMillis()J", 0);
        Reflection.mutableProperty1(expiryTimeMillis);
        properties[1] = expiryTimeMillis;
        MutablePropertyReference1Impl startTimeMillis = new MutablePropertyReference1Impl(PayConfig.class, "startTimeMillis", "getStartTimeMillis()J", 0);
        Reflection.mutableProperty1(startTimeMillis);
        properties[2] = startTimeMillis;
        MutablePropertyReference1Impl totalCount = new MutablePropertyReference1Impl(PayConfig.class, "totalCount", "getTotalCount()J", 0);
        Reflection.mutableProperty1(totalCount);
        properties[3] = totalCount;
        PROPERTIES = properties;
        // Stored keys differ from property names; for example, startTimeMillis lives under
        // key_premium_start_time.
        purchasedDelegate = new PreferenceProperty("key_has_purchased", false, instance);
        expiryTimeDelegate = new PreferenceProperty("key_purchased_expiry_time_millis", 0L, instance);
        startTimeDelegate = new PreferenceProperty("key_premium_start_time", 0L, instance);
        totalCountDelegate = new PreferenceProperty("key_premium_total_count", 0L, instance);
    }
}
