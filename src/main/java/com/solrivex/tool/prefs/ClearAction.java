/*
 * Stateless editor action that empties a preference store; BasePreferences.clear passes the shared
 * INSTANCE to editAndApply, which runs it on a fresh editor and applies it.
 */
package com.solrivex.tool.prefs;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

final class ClearAction extends Lambda implements Function1 {

    ClearAction() {
        super(1);
    }

    @Override
    public Object invoke(Object editor) {
        this.applyTo((SharedPreferences.Editor) editor);
        return Unit.INSTANCE;
    }

    public final void applyTo(@NotNull SharedPreferences.Editor editor) {
        editor.clear();
    }

    public static final ClearAction INSTANCE = new ClearAction();
}
