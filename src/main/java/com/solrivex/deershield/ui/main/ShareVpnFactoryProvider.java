package com.solrivex.deershield.ui.main;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import i.f0.d.m_2;
import i.f0.d.n_2;

/**
 * Supplies the share view model factory on first access. It reads the activity's default factory,
 * which Hilt_DSMainActivity replaces with the injected one when available.
 */
public final class ShareVpnFactoryProvider extends n_2<ViewModelProvider.Factory> implements i.f0.c.a<ViewModelProvider.Factory> {
    final ComponentActivity $this_viewModels;

    public ShareVpnFactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = this.$this_viewModels.getDefaultViewModelProviderFactory();
        m_2.b(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }
}
