/*
 * Zero-argument Kotlin function object that returns the held activity's ViewModelStore each time
 * it is invoked. LauncherActivity gives it to ViewModelLazy as the store that holds its ViewModel.
 */
package com.solrivex.deershield.ui.launcher;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Lambda;

/** Supplies the activity's ViewModelStore. */
public final class StoreProvider extends Lambda<ViewModelStore>
        implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final ComponentActivity activity;

    public StoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }
}
