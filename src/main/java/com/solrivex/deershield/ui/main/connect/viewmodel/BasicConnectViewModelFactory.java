/*
 * Builds BasicConnectViewModel instances for Hilt's assisted view-model creation, pulling a
 * VpnModel from the provider on every create call.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

public final class BasicConnectViewModelFactory implements ViewModelAssistedFactory<BasicConnectViewModel> {
  private final Provider<VpnModel> vpnManagerProvider;

  BasicConnectViewModelFactory(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public BasicConnectViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored; only the provided VpnModel feeds the constructor.
    return new BasicConnectViewModel(vpnManagerProvider.get());
  }
}
