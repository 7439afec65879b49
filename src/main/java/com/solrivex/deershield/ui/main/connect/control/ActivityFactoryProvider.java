/*
 * Zero-argument function that returns the default ViewModel factory of the activity hosting the
 * captured fragment. ConnectControlFragment pairs it with ActivityStoreProvider so that
 * ShareVpnViewModel is created in the activity's scope.
 */
package com.solrivex.deershield.ui.main.connect.control;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public ActivityFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity() throws IllegalStateException while the fragment is detached, so invoke
        // must run only after attach.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        ViewModelProvider.Factory defaultViewModelProviderFactory = requireActivity.getDefaultViewModelProviderFactory();
        return defaultViewModelProviderFactory;
    }
}
