/*
 * Hilt base for a fragment that wires LocationSelectFragment into the dependency graph. On attach
 * it wraps the host context with FragmentComponentManager and injects exactly once, because
 * initContext does its work only while contextWrapper is null. getContext then returns that
 * wrapper, and layout inflaters are wrapped the same way. The component manager is created lazily
 * and shared behind a lock.
 */
package com.solrivex.deershield.ui.location;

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

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    private void initContext() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns null until the fragment has attached, because the wrapper is set only in
     * initContext(), and again once it has detached.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null) {
            return null;
        }
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The Hilt factory wins; the base class factory is used only when Hilt returns none.
        ViewModelProvider.Factory defaultFactory = DefaultViewModelFactories.getFragmentFactory(this);
        return defaultFactory != null ? defaultFactory : super.getDefaultViewModelProviderFactory();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reattaching to a different activity fails this check with an IllegalStateException; a
        // first attach, or a reattach to the same activity, passes.
        Preconditions.checkState(
            this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated for this fragment get a context that resolves Hilt dependencies through
        // the fragment.
        return LayoutInflater.from(
            FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile field lets callers skip the lock once it is set,
        // and the second null test inside the lock stops two threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * The cast throws ClassCastException unless the component implements LocationFragmentListener
     * and this instance is a LocationSelectFragment.
     */
    protected void inject() {
        ((LocationFragmentListener) generatedComponent()).onLocationFragmentReady((LocationSelectFragment) UnsafeCasts.unsafeCast(this));
    }
}
