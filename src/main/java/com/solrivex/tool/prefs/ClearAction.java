package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import i.f0.c.l_2;
import i.f0.d.n_2;
import i.x;

import org.jetbrains.annotations.NotNull;

/**
 * Removes every key through the editor it is given. It keeps no state, so one shared INSTANCE
 * serves every clear().
 */
final class ClearAction extends n_2 implements l_2 {

    ClearAction() {
        super(1);
    }

    @Override
    public Object e(Object editor) {
        // The argument must be a SharedPreferences.Editor, or the cast throws ClassCastException.
        this.applyTo((SharedPreferences.Editor) editor);
        return x.a;
    }

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.clear();
    }

    public static final ClearAction INSTANCE = new ClearAction();
}
