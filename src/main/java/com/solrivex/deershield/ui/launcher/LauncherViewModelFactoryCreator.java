package com.solrivex.deershield.ui.launcher;

import android.content.Context;

public final class LauncherViewModelFactoryCreator implements g.b.c<LauncherViewModelFactory> {

  /**
   * Returns a new factory on each call. The provider is stored here, not resolved.
   */
  public static LauncherViewModelFactory newInstance(h.a.a<Context> contextProvider) {
    return new LauncherViewModelFactory(contextProvider);
  }
}
