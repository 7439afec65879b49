/*
 * Launch screen that starts ad setup through its ViewModel. When the ViewModel posts an ad result,
 * it opens DSMainActivity, finishes itself and shows the ad if one arrived. Enter and exit
 * animations are suppressed.
 */
package com.solrivex.deershield.ui.launcher;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.solrivex.ad.model.AdData;
import com.solrivex.core.statusbar.StatusBarUtilsKt;
import com.solrivex.deershield.ui.main.DSMainActivity;

import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;

public final class LauncherActivity extends Hilt_LauncherActivity {

    private final Lazy viewModel;

    public LauncherActivity() {
        FactoryProvider factory = new FactoryProvider(this);
        // ViewModelLazy holds off creating the ViewModel until the first getViewModel call, then
        // builds it from the activity's store and factory.
        viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LauncherViewModel.class),new StoreProvider(this),factory);
    }

    private LauncherViewModel getViewModel() {
        return (LauncherViewModel) viewModel.getValue();
    }

    private void navigateToMain() {
        startActivity(new Intent(this, DSMainActivity.class));
        finish();
    }

    @Override
    public void setupWindow() {
        StatusBarUtilsKt.setImmersive$default(this, false, 1, null);
        StatusBarUtilsKt.setStatusBarColor(this, android.graphics.Color.TRANSPARENT);
    }

    @Override
    public void initData() {
        super.initData();
        getViewModel().initAdmobWithLoadAd();
    }

    @Override
    public void initObservers() {
        super.initObservers();
        // Registering the ViewModel as an observer lets it receive this activity's lifecycle
        // events.
        getLifecycle().addObserver(getViewModel());
        getViewModel().getAdLiveData().observe(this, new Observer<AdData>(){

            @Override
            public void onChanged(final AdData adData) {
                // Navigation runs on every emission, including null, so a missing ad still leads
                // to the main screen.
                navigateToMain();
                if (adData != null) {
                    adData.show();
                }
            }
        });
    }

    @Override
    public void initContentView() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
