package com.solrivex.deershield.ui.launcher;

import android.content.Context;

public final class LauncherViewModelFactoryCreator implements dagger.internal.Factory<LauncherViewModelFactory> {

  /**
   * Returns a new factory on each call. The provider is stored here, not resolved.
   */
  public static LauncherViewModelFactory newInstance(javax.inject.Provider<Context> contextProvider) {
    return new LauncherViewModelFactory(contextProvider);
  }
}
