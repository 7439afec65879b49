/*
 * Base of LauncherActivity that wires in Hilt. It creates one ActivityComponentManager per
 * activity on first use, injects the activity from the generated component in onCreate, and
 * prefers Hilt's ViewModel factory over the default one.
 */
package com.solrivex.deershield.ui.launcher;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseContentActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LauncherActivity extends BaseContentActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
            /**
             * Marked volatile so that the double-checked locking in getComponentManager shows
             * other threads a fully built manager.
             */
            private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
            private final Object componentLock = new Object();

             /** Returns the component manager, creating it on first use. */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // The unlocked read skips the lock once the manager is set. The second check inside the
        // lock stops two racing threads from each creating a manager.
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
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
      return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

  protected void injectActivity() {
            // The cast fails unless the component returned by generatedComponent() implements LauncherComponent.
            LauncherComponent component = ((LauncherComponent) generatedComponent());
            UnsafeCasts.unsafeCast(this);
            component.inject((LauncherActivity) this);
  }

        @Override
        public final Object generatedComponent() {
            return getComponentManager().generatedComponent();
        }

        
    @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this);
        // Falls back to the superclass factory when Hilt returns none.
        return factory != null ? factory : super.getDefaultViewModelProviderFactory();
    }
    
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Injection runs before super.onCreate so that members are already set when the
            // superclass's creation steps run.
            injectActivity();
            super.onCreate(savedInstanceState);
            }
            }
