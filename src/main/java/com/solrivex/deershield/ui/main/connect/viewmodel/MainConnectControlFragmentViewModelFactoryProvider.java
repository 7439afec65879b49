/*
 * Dagger factory that yields MainConnectControlFragmentViewModelFactory; get delegates to the
 * static create, which is the public route to the package-private factory constructor.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainConnectControlFragmentViewModelFactoryProvider implements Factory<MainConnectControlFragmentViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public MainConnectControlFragmentViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public MainConnectControlFragmentViewModelFactory get() {
    // Passes the provider itself rather than a resolved model, so the VpnModel lookup waits until
    // a view model is created.
    return create(vpnManagerProvider);
  }

  public static MainConnectControlFragmentViewModelFactory create(
      Provider<VpnModel> vpnManagerProvider) {
    return new MainConnectControlFragmentViewModelFactory(vpnManagerProvider);
  }
}
