/*
 * Sets up dependency injection for the main activity. The component manager is created lazily and
 * only once, using double-checked locking on a volatile field with a dedicated lock object.
 * onCreate injects the activity before the base class's onCreate runs, so injected members are
 * ready for the setup hooks. View-model factories come from the injection framework, with the
 * inherited default as a fallback.
 */
package com.solrivex.deershield.ui.main;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

public abstract class Hilt_DSMainActivity extends BaseContentActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Volatile so a manager published under the lock is seen fully constructed by threads that
     * skip the lock.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected void injectActivity() {
        // The generated component is expected to implement ActivityInjector; any other component
        // would fail this cast.
        ActivityInjector injector = (ActivityInjector) generatedComponent();
        dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
        injector.inject((DSMainActivity) this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
        // If the injection framework supplies no activity factory, the framework default from the
        // superclass is used.
        if (factory != null) {
            return factory;
        }
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate, which runs the base activity's setup using
        // the injected members.
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
