/*
 * Gives the premium purchase activity its dependency injection: onCreate first asks the lazily
 * built component manager for the activity component, casts it to the injector and fills the
 * activity's members, and only then runs the base class's onCreate, so those members are set
 * before any base setup uses them.
 */
package com.solrivex.deershield.ui.pay;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DSPayPremiumActivity extends BaseContentActivity implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;

    protected void injectActivity() {
        // The cast throws ClassCastException unless the generated component implements
        // PremiumActivityInjector.
        PremiumActivityInjector injector = (PremiumActivityInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        injector.inject((DSPayPremiumActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final ActivityComponentManager getComponentManager() {
        // The volatile field lets later calls skip the lock, and the second null check under the
        // lock keeps two threads from each building a manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = DefaultViewModelFactories.getActivityFactory(this);
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        injectActivity();
        super.onCreate(bundle);
    }
}
