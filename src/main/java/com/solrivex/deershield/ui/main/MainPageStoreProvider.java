package com.solrivex.deershield.ui.main;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import i.f0.d.m_2;
import i.f0.d.n_2;

/**
 * Supplies the activity's view model store on first access, so the main page model lives as long
 * as that store.
 */
public final class MainPageStoreProvider extends n_2<ViewModelStore> implements i.f0.c.a<ViewModelStore> {
    final ComponentActivity $this_viewModels;

    public MainPageStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.$this_viewModels.getViewModelStore();
        m_2.b(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
