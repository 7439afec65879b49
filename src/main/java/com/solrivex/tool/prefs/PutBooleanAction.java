/*
 * Editor action storing one boolean under its key; BasePreferences.putBoolean builds one per call
 * and passes it to editAndApply, which runs it on a fresh editor and applies it.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

final class PutBooleanAction extends Lambda implements Function1 {
    final boolean value;
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.putBoolean(this.key, this.value);
    }

    PutBooleanAction(@NotNull String key, boolean value) {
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
