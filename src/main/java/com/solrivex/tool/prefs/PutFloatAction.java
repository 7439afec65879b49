package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Writes one float under key. e expects a SharedPreferences.Editor and throws ClassCastException
 * for anything else.
 */
final class PutFloatAction  extends n_2 implements l_2 {
    final float value;
    @NotNull
    final String key;

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.putFloat(this.key, this.value);
    }

    PutFloatAction(@NotNull String key, float value) {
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
