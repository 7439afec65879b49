package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Writes one boolean under key to the editor it is given. Key and value are fixed at construction,
 * so each put gets a fresh instance.
 */
final class PutBooleanAction extends n_2 implements l_2 {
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
    public Object e(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return x.a;
    }
}
