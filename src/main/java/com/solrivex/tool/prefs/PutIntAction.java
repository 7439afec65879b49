/*
 * Editor action storing one int under its key; BasePreferences.putInt builds one per call and
 * passes it to editAndApply, which runs it on a fresh editor and applies it.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

final class PutIntAction extends Lambda implements Function1 {
    final int value;
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.putInt(this.key, this.value);
    }

    PutIntAction(@NotNull String key, int value) {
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
