/*
 * Lets WelcomeFragment build its view model with the hosting activity's default factory. Together
 * with WelcomeStoreSupplier, this means the view model is created and held at activity scope.
 * invoke runs lazily, on the first view model request.
 */
package com.solrivex.deershield.ui.main.fragment;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the hosting activity's default view model factory.
public final class WelcomeFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public WelcomeFactorySupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException when the fragment is detached, so the first
        // request must come while attached.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        ViewModelProvider.Factory defaultViewModelProviderFactory = requireActivity.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }
}
