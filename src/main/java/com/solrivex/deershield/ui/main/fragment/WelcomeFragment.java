/*
 * A welcome page with a connect button and a skip button. Each tap reports the choice to whatever
 * WelcomeListener has been set: true for connect, false for skip. When its data is initialised, it
 * posts false to the checkResult of a MainPageViewModel. That view model is shared with the
 * hosting activity through the store and factory suppliers.
 */
package com.solrivex.deershield.ui.main.fragment;

import android.view.View;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.solrivex.deershield.ui.main.MainPageViewModel;

import deershield.vpn.security.applock.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class WelcomeFragment extends HiltBaseWelcomeFragment {
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainPageViewModel.class), new WelcomeStoreSupplier(this), new WelcomeFactorySupplier(this));
    private HashMap viewCache;

    public interface WelcomeListener {
        void onChoice(boolean z);
    }

    /**
     * Must be set by the host before the buttons are tapped. It is a plain field, so a recreated
     * instance starts with null and ignores taps until it is set again.
     */
    private WelcomeListener listener;

    private final MainPageViewModel getViewModel() {
        return (MainPageViewModel) this.viewModel.getValue();
    }

    public final WelcomeListener getListener() {
        return this.listener;
    }

    public final void setListener(WelcomeListener welcomeListener) {
        this.listener = welcomeListener;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_welcome;
    }

    @Override
    public void initData() {
        super.initData();
        // postValue queues the update for the main thread instead of setting it at once, so
        // observers see false slightly later.
        getViewModel().getCheckResult().postValue(false);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        rootView.findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WelcomeListener welcomeListener = getListener();
                // A missing listener makes the tap a no-op rather than a NullPointerException.
                if (welcomeListener != null) {
                    welcomeListener.onChoice(true);
                }
            }
        });
        rootView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WelcomeListener welcomeListener = getListener();
                if (welcomeListener != null) {
                    welcomeListener.onChoice(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
