/*
 * Gives WelcomeFragment's view model the hosting activity's store, so the instance outlives the
 * fragment's view and is shared with the activity. It is used with WelcomeFactorySupplier, and
 * invoke is called lazily on the first view model access.
 */
package com.solrivex.deershield.ui.main.fragment;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the hosting activity's ViewModelStore for an activity-scoped view model.
public final class WelcomeStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public WelcomeStoreSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelStore invoke() {
        // Throws IllegalStateException unless the fragment is attached when the view model is
        // first needed.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        ViewModelStore viewModelStore = requireActivity.getViewModelStore();
        return viewModelStore;
    }
}
