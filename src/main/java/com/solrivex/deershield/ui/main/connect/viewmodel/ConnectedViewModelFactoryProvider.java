/*
 * Dagger factory that yields ConnectedViewModelFactory; get delegates to the static create, the
 * public path to the package-private factory constructor.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectedViewModelFactoryProvider implements Factory<ConnectedViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public ConnectedViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public ConnectedViewModelFactory get() {
    // Keeps the provider unresolved so the VpnModel is fetched only when a view model is built.
    return create(vpnManagerProvider);
  }

  public static ConnectedViewModelFactory create(Provider<VpnModel> vpnManagerProvider) {
    return new ConnectedViewModelFactory(vpnManagerProvider);
  }
}
