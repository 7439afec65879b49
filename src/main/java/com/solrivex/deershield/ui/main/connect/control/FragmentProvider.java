/*
 * Zero-argument function that always returns the fragment captured at construction. Wrapped in
 * StoreOwnerProvider, it makes ConnectControlFragment's own store the scope of
 * MainConnectControlFragmentViewModel.
 */
package com.solrivex.deershield.ui.main.connect.control;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
