/*
 * Zero-argument Kotlin function object that returns the held activity's default ViewModel factory
 * each time it is invoked. LauncherActivity hands it to ViewModelLazy.
 */
package com.solrivex.deershield.ui.launcher;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Lambda;

/** Supplies the activity's default ViewModel factory. */
public final class FactoryProvider extends Lambda<ViewModelProvider.Factory>
        implements kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    public FactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // For a LauncherActivity, this call reaches the Hilt_LauncherActivity override.
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
