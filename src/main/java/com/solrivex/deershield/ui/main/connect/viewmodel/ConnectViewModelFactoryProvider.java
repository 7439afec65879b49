/*
 * Dagger factory that yields ConnectViewModelFactory; get delegates to the static create, which is
 * the public way to reach the package-private constructor.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectViewModelFactoryProvider implements Factory<ConnectViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public ConnectViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public ConnectViewModelFactory get() {
    // Hands over the provider unresolved, so no VpnModel is fetched until a view model is created.
    return create(vpnManagerProvider);
  }

  public static ConnectViewModelFactory create(Provider<VpnModel> vpnManagerProvider) {
    return new ConnectViewModelFactory(vpnManagerProvider);
  }
}
