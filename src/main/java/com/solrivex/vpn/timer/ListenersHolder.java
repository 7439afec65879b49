package com.solrivex.vpn.timer;

import i.f0.d.n_2;

import java.util.ArrayList;
import java.util.List;

final class ListenersHolder extends n_2<List<TimerUpdateListener>> implements i.f0.c.a<List<TimerUpdateListener>> {
    public static final ListenersHolder INSTANCE = new ListenersHolder();

    ListenersHolder() {
        super(0);
    }

    @Override
    public final List<TimerUpdateListener> invoke() {
        // Supplies the initial empty, mutable listener list used by CountdownTimer.
        return new ArrayList<>();
    }
}
