/*
 * Dagger factory that yields BasicConnectViewModelFactory, with both get and the static create
 * wrapping the same VpnModel provider.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasicConnectViewModelFactoryProvider implements Factory<BasicConnectViewModelFactory> {
  private final Provider<VpnModel> vpnManagerProvider;

  public BasicConnectViewModelFactoryProvider(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public BasicConnectViewModelFactory get() {
    // Passes the provider itself, not a resolved VpnModel, so resolution waits until a view model
    // is actually created.
    return create(vpnManagerProvider);
  }

  /**
   * Public route to the package-private factory constructor.
   */
  public static BasicConnectViewModelFactory create(Provider<VpnModel> vpnManagerProvider) {
    return new BasicConnectViewModelFactory(vpnManagerProvider);
  }
}
