/*
 * Gives MainFragment its Hilt dependency injection on top of BaseFragment. On the first attach,
 * ensureInjected wraps the superclass context through FragmentComponentManager and calls
 * injectFragment. injectFragment casts the lazily built component to MainFragmentInjector and
 * injects this instance. Afterwards getContext and onGetLayoutInflater hand out wrapped contexts,
 * so lookups and inflated views go through the fragment's component. The default view model
 * factory comes from Hilt when it supplies one. One component manager per instance, built under a
 * lock, serves both generatedComponent and injection.
 */
package com.solrivex.deershield.ui.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseMainFragment extends BaseFragment implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    /**
     * Volatile so the unlocked first read in getComponentManager sees a fully published manager
     * once another thread has set it.
     */
    private volatile FragmentComponentManager componentManager;
    /**
     * Also serves as the injected-already flag: it is set on the first attach and never cleared,
     * so later attaches do not inject again.
     */
    private ContextWrapper componentContext;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Wraps the context and injects the fragment on first attach.
    private void ensureInjected() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injectFragment();
        }
    }

    @Override
    public Context getContext() {
        // This stays null until the first attach creates the wrapper, and is null again once the
        // superclass no longer holds a context.
        if (super.getContext() == null) {
            return null;
        }
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Falls back to the superclass factory only when Hilt returns null for this fragment.
        ViewModelProvider.Factory result = DefaultViewModelFactories.getFragmentFactory(this);
        return result != null ? result : super.getDefaultViewModelProviderFactory();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // If a wrapper already exists, the activity behind it must be the one now attaching.
        // Attaching to a different activity, as a retained fragment would, fails this state check
        // with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureInjected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureInjected();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps a fresh context on every inflation, so each inflated view resolves through this
        // fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock once the manager is set, and the
        // inner check stops two racing threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Overridable hook, which getComponentManager calls at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectFragment() {
        // The next cast requires the component to implement MainFragmentInjector and this object
        // to be a MainFragment; anything else throws ClassCastException during the first attach.
        UnsafeCasts.unsafeCast(this);
        ((MainFragmentInjector) generatedComponent()).inject((MainFragment) this);
    }
}
