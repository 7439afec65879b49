/*
 * Creates ConnectViewModel instances for Hilt's assisted view-model path, fetching a VpnModel from
 * the provider on each create call.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

public final class ConnectViewModelFactory implements ViewModelAssistedFactory<ConnectViewModel> {
  private final Provider<VpnModel> vpnManagerProvider;

  ConnectViewModelFactory(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public ConnectViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle argument is not used; the VpnModel is the only constructor input.
    return new ConnectViewModel(vpnManagerProvider.get());
  }
}
