/*
 * Editor action deleting one key; BasePreferences.remove builds one per call, and editAndApply
 * runs it on a fresh editor and applies it, so a missing key is simply left absent.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

final class RemoveAction extends Lambda implements Function1 {
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.remove(this.key);
    }

    RemoveAction(@NotNull String key) {
        super(1);
        this.key = key;
    }

    @Override
    public Object invoke(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return Unit.INSTANCE;
    }
}
