/*
 * Dagger factory that yields ConnectingViewModelFactory; get delegates to the static create, which
 * gives public access to the package-private factory constructor.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectingViewModelFactoryProvider implements Factory<ConnectingViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public ConnectingViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public ConnectingViewModelFactory get() {
    // Passes the provider through unresolved, deferring the VpnModel lookup until creation time.
    return create(vpnManagerProvider);
  }

  public static ConnectingViewModelFactory create(Provider<VpnModel> vpnManagerProvider) {
    return new ConnectingViewModelFactory(vpnManagerProvider);
  }
}
