/*
 * Creates DisConnectingViewModel instances for Hilt's assisted view-model creation, obtaining a
 * VpnModel from the provider on each create call.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

public final class DisConnectingViewModelFactory implements ViewModelAssistedFactory<DisConnectingViewModel> {
  private final Provider<VpnModel> vpnManagerProvider;

  DisConnectingViewModelFactory(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public DisConnectingViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle argument is not read; the provided VpnModel is the only constructor
    // input.
    return new DisConnectingViewModel(vpnManagerProvider.get());
  }
}
