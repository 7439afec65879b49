/*
 * Base for named preference stores that acts as both SharedPreferences and its Editor over a
 * lazily opened platform SharedPreferences. Reads pass straight through to that store. Each write
 * method opens a fresh editor, runs one small action object on it, applies it at once and returns
 * that underlying editor rather than this object. That is why this class's own commit and apply
 * have nothing left to do. Subclasses only supply the store name.
 */
package com.solrivex.tool.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solrivex.tool.util.AppContext;

import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.Set;

public abstract class BasePreferences implements Editor, SharedPreferences {

    /**
     * The store is opened on first use, only once across threads; deferring it means
     * getPreferencesName is called after the subclass is constructed.
     */
    private final Lazy preferencesLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            new BasePreferences.SharedPreferencesProvider());

    @NotNull
    public abstract String getPreferencesName();

    @NotNull
    protected final SharedPreferences getSharedPreferences() {
        return (SharedPreferences) this.preferencesLazy.getValue();
    }

    /**
     * Shared write path: apply() updates memory at once and writes to disk in the background, so
     * each put call is its own separate apply.
     */
    public final SharedPreferences.Editor editAndApply(kotlin.jvm.functions.Function1<? super SharedPreferences.Editor, Unit> process) {
        SharedPreferences.Editor editor = this.edit();
        process.invoke(editor);
        editor.apply();
        return editor;
    }

    @Override
    public Editor clear() {
        return this.editAndApply(ClearAction.INSTANCE);
    }

    @Override
    public boolean commit() {
        return false;
    }
    @Override
    public void apply() {
    }

    @Override
    public boolean contains(String key) {
        return this.getSharedPreferences().contains(key);
    }

    @Override
    @NotNull
    public Editor edit() {
        // Hands out the platform editor, not this object, so changes made on it need their own
        // apply or commit.
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();
        return editor;
    }

    @Override
    @NotNull
    public Map<String, ?> getAll() {
        Map all = this.getSharedPreferences().getAll();
        return all;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Like every getter here, a stored value of another type makes the platform store throw
        // ClassCastException.
        return this.getSharedPreferences().getBoolean(key, defaultValue);
    }

    @Override
    public  float getFloat(String key, float defaultValue) {
        return this.getSharedPreferences().getFloat(key, defaultValue);
    }

    @Override
    public  int getInt(String key, int defaultValue) {
        return this.getSharedPreferences().getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return this.getSharedPreferences().getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return this.getSharedPreferences().getString(key, defaultValue);
    }

    @Override
    public  Set<String> getStringSet(String key, Set<String> defaultValues) {
        return this.getSharedPreferences().getStringSet(key, defaultValues);
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return this.editAndApply(new PutBooleanAction(key, value));
    }

    @Override
    public  Editor putFloat(String key, float value) {
        return this.editAndApply(new PutFloatAction(key, value));
    }

    @Override
    public  Editor putInt(String key, int value) {
        return this.editAndApply(new PutIntAction(key, value));
    }

    @Override
    public Editor putLong(String key, long value) {
        return this.editAndApply(new PutLongAction(key, value));
    }

    @Override
    public Editor putString(String key, String value) {
        return this.editAndApply(new PutStringAction(key, value));
    }

    @Override
    public Editor putStringSet(String key, Set<String> value) {
        return this.editAndApply(new PutStringSetAction(key, value));
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The platform store keeps listeners only weakly, so the caller must hold its own
        // reference for callbacks to keep arriving.
        this.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public Editor remove(String key) {
        return this.editAndApply(new RemoveAction(key));
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        this.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Lazy initializer; using the application context keeps the store from holding an activity,
     * and the name comes from the subclass.
     */
    private final class SharedPreferencesProvider extends Lambda<SharedPreferences> implements kotlin.jvm.functions.Function0<SharedPreferences> {

        @Override
        @NotNull
        public final SharedPreferences invoke() {
            com.solrivex.firebase.SharedPreferencesProvider provider = com.solrivex.firebase.SharedPreferencesProvider.INSTANCE;
            Context context = AppContext.INSTANCE.getApplication().getApplicationContext();
            return provider.getPreferences(context, BasePreferences.this.getPreferencesName());
        }

        SharedPreferencesProvider() {
            super(0);
        }
    }
}
