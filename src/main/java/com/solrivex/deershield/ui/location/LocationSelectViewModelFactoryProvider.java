package com.solrivex.deershield.ui.location;

import android.content.Context;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

public final class LocationSelectViewModelFactoryProvider {
    private LocationSelectViewModelFactoryProvider() {
    }

    /**
     * Wraps the providers without resolving them; each call returns a new factory.
     */
    public static LocationSelectViewModelFactory create(Provider<Context> contextProvider, Provider<VpnModel> vpnModelProvider) {
        return new LocationSelectViewModelFactory(contextProvider, vpnModelProvider);
    }
}
