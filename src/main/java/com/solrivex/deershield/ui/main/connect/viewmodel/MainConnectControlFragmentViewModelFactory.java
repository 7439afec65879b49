/*
 * Creates MainConnectControlFragmentViewModel instances for Hilt's assisted view-model creation,
 * pulling a VpnModel from the provider every time create runs.
 */
package com.solrivex.deershield.ui.main.connect.viewmodel;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.vpn.connect.VpnModel;

import javax.inject.Provider;

public final class MainConnectControlFragmentViewModelFactory implements ViewModelAssistedFactory<MainConnectControlFragmentViewModel> {
  private final Provider<VpnModel> vpnManagerProvider;

  MainConnectControlFragmentViewModelFactory(Provider<VpnModel> vpnManagerProvider) {
    this.vpnManagerProvider = vpnManagerProvider;
  }

  @Override
  public MainConnectControlFragmentViewModel create(SavedStateHandle handle) {
    // The SavedStateHandle is ignored; only the provided VpnModel is passed to the constructor.
    return new MainConnectControlFragmentViewModel(vpnManagerProvider.get());
  }
}
