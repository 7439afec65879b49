package com.solrivex.deershield.ui.main.connect.control;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies the default ViewModel factory of the fragment's activity.
 */
public final class ActivityFactoryProvider extends kotlin.jvm.internal.Lambda<ViewModelProvider.Factory> implements kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {

    /**
     * requireActivity() throws when the fragment is not attached, so this may run only after
     * attach. The activity's factory is used, so ViewModels are created as the activity would
     * create them.
     */
    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity activity = this.fragment.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }

    public ActivityFactoryProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    final Fragment fragment;
}
