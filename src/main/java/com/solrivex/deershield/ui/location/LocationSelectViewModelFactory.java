/*
 * Supplies LocationSelectViewModel to Hilt's assisted view model factory, resolving its two
 * providers afresh on every create call.
 */
package com.solrivex.deershield.ui.location;

import android.content.Context;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

/**
 * Builds LocationSelectViewModel on the activity (as its context) and the app's VpnModel.
 */
public final class LocationSelectViewModelFactory implements ViewModelAssistedFactory<LocationSelectViewModel> {
    private final Provider<Context> contextProvider;
    private final Provider<VpnModel> vpnModelProvider;

    /**
     * Package-private; built through LocationSelectViewModelFactoryProvider.create.
     */
    LocationSelectViewModelFactory(Provider<Context> contextProvider, Provider<VpnModel> vpnModelProvider) {
        this.contextProvider = contextProvider;
        this.vpnModelProvider = vpnModelProvider;
    }

    @Override
    public LocationSelectViewModel create(SavedStateHandle savedStateHandle) {
        // The SavedStateHandle is not passed on; the view model takes only the context and the
        // VpnModel.
        return new LocationSelectViewModel(contextProvider.get(), vpnModelProvider.get());
    }
}
