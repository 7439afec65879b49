/*
 * Hilt base for DSLocationActivity. It lazily builds an ActivityComponentManager, exposes that
 * manager's component, and injects the activity through ActivityInjector at the start of onCreate.
 */
package com.solrivex.deershield.ui.location;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DSLocationActivity extends BaseContentActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager activityComponent;
    private final Object componentLock = new Object();

    public final ActivityComponentManager getComponentManager() {
        // The volatile read skips the lock once the manager exists, and the inner null check keeps
        // two threads from creating two managers.
        if (this.activityComponent == null) {
            synchronized (this.componentLock) {
                if (this.activityComponent == null) {
                    this.activityComponent = createComponentManager();
                }
            }
        }
        return this.activityComponent;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        ((ActivityInjector) generatedComponent()).injectActivity((DSLocationActivity) UnsafeCasts.unsafeCast(this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Uses the Hilt ViewModel factory when one exists, otherwise the base class factory.
        ViewModelProvider.Factory defaultFactory = DefaultViewModelFactories.getActivityFactory(this);
        return defaultFactory != null ? defaultFactory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so injected members are set before any superclass
        // onCreate code runs.
        inject();
        super.onCreate(savedInstanceState);
    }
}
