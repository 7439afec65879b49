/*
 * Zero-argument function returning the ViewModelStore of the captured fragment's host activity.
 * ConnectControlFragment uses it as the store for ShareVpnViewModel, so every fragment of that
 * activity sees one instance.
 */
package com.solrivex.deershield.ui.main.connect.control;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public ActivityStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * ViewModels kept in this store outlive the fragment.
     */
    @Override
    public final ViewModelStore invoke() {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        ViewModelStore viewModelStore = requireActivity.getViewModelStore();
        return viewModelStore;
    }
}
