package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Writes one int under key. e expects a SharedPreferences.Editor and throws ClassCastException for
 * anything else.
 */
final class PutIntAction extends n_2 implements l_2 {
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
    public Object e(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return x.a;
    }
}
