package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Writes one long under key. e expects a SharedPreferences.Editor and throws ClassCastException
 * for anything else.
 */
final class PutLongAction  extends n_2 implements l_2 {
    final long value;
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.putLong(this.key, this.value);
    }

    PutLongAction(@NotNull String key, long value) {
        super(1);
        this.key = key;
        this.value = value;
    }

    @Override
    public Object e(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return x.a;
    }
}
