package com.solrivex.deershield.ui.main.connect.control;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

/**
 * Supplies the ViewModelStore of the fragment's activity.
 */
public final class ActivityStoreProvider extends kotlin.jvm.internal.Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {

    /**
     * requireActivity() throws when the fragment is not attached, so this may run only after
     * attach. ViewModels kept in this store outlive the fragment.
     */
    @Override
    public final ViewModelStore invoke() {
        ComponentActivity activity = this.fragment.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        ViewModelStore store = activity.getViewModelStore();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(store, "requireActivity().viewModelStore");
        return store;
    }

    public ActivityStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    final Fragment fragment;
}
