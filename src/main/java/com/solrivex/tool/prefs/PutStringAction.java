/*
 * Editor action storing one string under its key; BasePreferences.putString builds one per call
 * and passes it to editAndApply, which runs it on a fresh editor and applies it.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PutStringAction extends Lambda implements Function1 {
    @Nullable
    final String value;
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        // A null value makes the platform editor remove the key instead.
        editor.putString(this.key, this.value);
    }

    PutStringAction(@NotNull String key, @Nullable String value) {
        super(1);
        this.key = key;
        this.value = value;
    }

    @Override
    public Object invoke(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return Unit.INSTANCE;
    }
}
