package com.solrivex.deershield.ui.launcher;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import i.f0.d.n_2;

/** Supplies the activity's ViewModelStore. */
public final class StoreProvider extends n_2<ViewModelStore>
        implements i.f0.c.a<ViewModelStore> {
    final ComponentActivity $activity;

    public StoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.$activity = componentActivity;
    }

    /**
     * Resolved on first view model access. The store belongs to the activity and survives
     * configuration changes.
     */
    @Override
    public final ViewModelStore invoke() {
        return this.$activity.getViewModelStore();
    }
}
