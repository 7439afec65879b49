/*
 * Assisted factory that creates a LauncherViewModel from a Context fetched from the provider on
 * each create call. The SavedStateHandle argument is not used.
 */
package com.solrivex.deershield.ui.launcher;

import android.content.Context;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

public final class LauncherViewModelFactory implements ViewModelAssistedFactory<LauncherViewModel> {
  private final javax.inject.Provider<Context> contextProvider;

  LauncherViewModelFactory(
      javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LauncherViewModel create( SavedStateHandle parameter0) {
    return new LauncherViewModel(contextProvider.get());
  }
}
