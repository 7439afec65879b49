package com.solrivex.deershield.ui.launcher;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import i.f0.d.n_2;

/** Supplies the activity's default ViewModel factory. */
public final class FactoryProvider extends n_2<ViewModelProvider.Factory>
        implements i.f0.c.a<ViewModelProvider.Factory> {
    final ComponentActivity $activity;

    public FactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.$activity = componentActivity;
    }

    /**
     * Called lazily by ViewModelLazy, so the factory is fetched when the view model is first
     * needed, not at construction.
     */
    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.$activity.getDefaultViewModelProviderFactory();
    }
}
