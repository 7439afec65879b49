/*
 * Hilt plumbing for the connect-control fragment. A lazily built FragmentComponentManager supplies
 * the generated component. On the first attach, injectOnce wraps the raw context and runs
 * inject(), and afterwards getContext and onGetLayoutInflater hand out wrapped contexts instead of
 * raw ones. Both onAttach overloads lead to injectOnce, and componentContext doubles as its
 * done-once flag.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseFragment;

/**
 * Injects {@link ConnectControlFragment} through its generated component once it is attached.
 */
public abstract class ConnectControlFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {


    /**
     * Null until the first attach. Once set it marks injection as done and is not reset in this
     * class, so a later attach to another activity is caught by the check in onAttach(Activity).
     */
    private ContextWrapper componentContext;

    /**
     * volatile, so the unsynchronized read in getComponentManager sees a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private void injectOnce() {
        if (componentContext == null) {
            // Reads super.getContext() because this class's override would still return null here,
            // since componentContext is not yet set.
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    public final Object generatedComponent() {
        // The object returned here is what inject() casts to ConnectControlFragmentInjector.
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null until the first attach has gone through injectOnce(), even if the superclass
        // already holds a context, and null again once the superclass no longer holds one.
        if (super.getContext() == null) {
            return null;
        }
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is preferred; only a null result falls back to the superclass
        // default.
        ViewModelProvider.Factory factory = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this);
        if (factory != null) {
            return factory;
        }
        return super.getDefaultViewModelProviderFactory();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a repeat attach, the stored wrapper must lead back to this same activity instance, or
        // checkState throws with this message before any further injection.
        dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments" +
                " should not be retained.");
        injectOnce();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // androidx's onAttach(Context) calls onAttach(Activity) when the host has an activity. The
        // first of the two injectOnce calls injects, and this second one finds componentContext
        // set and does nothing.
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the returned inflater get a context wrapper tied to this fragment
        // instead of the plain inflater context.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock once a manager exists, and the
        // inner check stops two racing first calls from creating two managers.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook that getComponentManager calls at most once per instance.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Both casts must hold at runtime: generatedComponent() must return a ConnectControlFragmentInjector, and this
     * must be a ConnectControlFragment.
     */
    protected void inject() {
        ((com.solrivex.deershield.ui.main.connect.control.ConnectControlFragmentInjector) generatedComponent()).inject(
            (com.solrivex.deershield.ui.main.connect.control.ConnectControlFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
}
