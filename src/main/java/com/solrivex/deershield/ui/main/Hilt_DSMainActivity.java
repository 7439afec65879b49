package com.solrivex.deershield.ui.main;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

/**
 * Base activity that fills this activity's injected members before the rest of creation runs.
 */
public abstract class Hilt_DSMainActivity extends BaseContentActivity implements g.a.c.b {
    private volatile g.a.b.d.d.a componentManager;
    private final Object componentManagerLock = new Object();

    protected g.a.b.d.d.a createComponentManager() {
        return new g.a.b.d.d.a(this);
    }

    public final g.a.b.d.d.a getComponentManager() {
        // Double-checked locking. The volatile field makes an instance built under the lock
        // visible to threads that skip the lock.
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
        ActivityInjector injector = (ActivityInjector) d();
        g.a.c.d_2.a(this);
        injector.inject((DSMainActivity) this);
    }

    @Override
    public final Object d() {
        return getComponentManager().d();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = g.a.b.d.c.a.a(this);
        // Falls back to the platform default factory when no injected factory is returned.
        if (factory != null) {
            return factory;
        }
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before super.onCreate so injected members are set before the base
        // class's creation steps run.
        injectActivity();
        super.onCreate(savedInstanceState);
    }
}
