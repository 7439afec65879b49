package com.solrivex.deershield.ui.main.connect.control;

import androidx.fragment.app.Fragment;

/**
 * Supplies the fragment itself as the ViewModelStore owner.
 */
public final class FragmentProvider extends kotlin.jvm.internal.Lambda<Fragment> implements kotlin.jvm.functions.Function0<Fragment> {

    /**
     * Returns the same fragment on every call. StoreOwnerProvider then reads that fragment's
     * ViewModelStore.
     */
    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    final Fragment fragment;
}
