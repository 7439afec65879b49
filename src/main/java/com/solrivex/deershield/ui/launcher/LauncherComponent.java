package com.solrivex.deershield.ui.launcher;

/**
 * injectActivity casts the object returned by generatedComponent() to this type.
 */
public interface LauncherComponent {

             /** Injects the Activity. */
  void inject(LauncherActivity activity);
        }
