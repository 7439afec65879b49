package com.solrivex.deershield.ui.launcher;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

import g.a.c.d_2;

public abstract class Hilt_LauncherActivity extends BaseContentActivity implements g.a.c.b {
            private volatile g.a.b.d.d.a componentManager;
            private final Object componentLock = new Object();

             /** Returns the component manager, creating it on first use. */
    public final g.a.b.d.d.a getComponentManager() {
        // Double-checked locking. The volatile field makes a fully built manager visible to other
        // threads, and the manager is created at most once.
        if (componentManager == null) {
         synchronized (componentLock) {
           if (componentManager == null) {
             componentManager = createComponentManager();
           }
         }
        }
        return componentManager;
    }

            /** Creates the component manager. */
    protected g.a.b.d.d.a createComponentManager() {
      return new g.a.b.d.d.a(this);
    }

  protected void injectActivity() {
            // The cast fails unless the component returned by d() implements LauncherComponent.
            LauncherComponent component = ((LauncherComponent) d());
            d_2.a(this);
            component.inject((LauncherActivity) this);
  }

        @Override
        public final Object d() {
            return getComponentManager().d();
        }

        
    @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = g.a.b.d.c.a.a(this);
        // Falls back to the framework default when no factory is supplied here.
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }
    
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Injection must run before super.onCreate so injected fields are set before the base
            // class setup runs.
            injectActivity();
            super.onCreate(savedInstanceState);
            }
            }
