/*
 * Initialiser for CountdownTimer's lazy listener list. It returns a new empty ArrayList and is
 * invoked only once by the lazy holder.
 */
package com.solrivex.vpn.timer;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

final class ListenersHolder extends Lambda<List<TimerUpdateListener>> implements kotlin.jvm.functions.Function0<List<TimerUpdateListener>> {
    public static final ListenersHolder INSTANCE = new ListenersHolder();

    ListenersHolder() {
        super(0);
    }

    @Override
    public final List<TimerUpdateListener> invoke() {
        return new ArrayList<>();
    }
}
