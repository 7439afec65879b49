package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes one key through the editor it is given. Removing a key that is absent leaves the file
 * unchanged.
 */
final class RemoveAction extends n_2 implements l_2 {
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
    public Object e(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return x.a;
    }
}
