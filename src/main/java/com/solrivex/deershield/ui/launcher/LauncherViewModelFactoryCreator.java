/*
 * Dagger factory that builds a new LauncherViewModelFactory on every get. It passes on the Context
 * provider itself, so no Context is resolved until a ViewModel is created.
 */
package com.solrivex.deershield.ui.launcher;

import android.content.Context;

public final class LauncherViewModelFactoryCreator implements dagger.internal.Factory<LauncherViewModelFactory> {
  private final javax.inject.Provider<Context> contextProvider;

  public LauncherViewModelFactoryCreator(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LauncherViewModelFactory get() {
    return newInstance(contextProvider);
  }

  public static LauncherViewModelFactory newInstance(javax.inject.Provider<Context> contextProvider) {
    return new LauncherViewModelFactory(contextProvider);
  }
}
