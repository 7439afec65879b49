/*
 * Dagger factory that yields DisConnectingViewModelFactory; get delegates to the static create,
 * the public way to call the package-private factory constructor.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DisConnectingViewModelFactoryProvider implements Factory<DisConnectingViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public DisConnectingViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public DisConnectingViewModelFactory get() {
    // Hands the provider over unresolved, so no VpnModel is fetched until a view model is
    // requested.
    return create(vpnManagerProvider);
  }

  public static DisConnectingViewModelFactory create(Provider<VpnModel> vpnManagerProvider) {
    return new DisConnectingViewModelFactory(vpnManagerProvider);
  }
}
