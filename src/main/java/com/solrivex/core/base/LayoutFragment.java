/*
 * Builds a fragment's root view once and reuses it, then runs a fixed chain of init hooks on it
 * one time per fragment instance. On the first call, onCreateView inflates the view from
 * getLayoutId() or from createContentView. Later calls return the same cached view, detached from
 * any old parent. onActivityCreated then runs bindViews through onActivityCreated() in order,
 * guarded by viewsInitialized.
 */
package com.solrivex.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionInflater;

import java.util.HashMap;

public abstract class LayoutFragment extends Fragment {
    private View cachedView;
    private HashMap viewCache;
    private boolean viewsInitialized;

    private final View inflateView(LayoutInflater inflater) {
        View inflate;
        if (getLayoutId() != 0) {
            // With a null parent the layout root's own layout_ attributes are not applied, because
            // no parent LayoutParams can be generated for it.
            inflate = inflater.inflate(getLayoutId(), (ViewGroup) null);
        } else {
            inflate = createContentView(inflater);
        }
        return inflate;
    }

    /**
     * BaseFragment overrides it, so only its cache is cleared there, not viewCache.
     */
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View createContentView(LayoutInflater inflater) {
        // Default used when getLayoutId() returns 0: an empty View, so a subclass without a layout
        // id must override this to show content.
        return new View(inflater.getContext());
    }

    public int getLayoutId() {
        return 0;
    }

    public void initData() {
    }

    public void initViews(View rootView) {
    }

    protected void onBindComplete() {
    }

    public void bindViews(View rootView) {
    }

    public void initListeners(View rootView) {
    }

    public void initObservers(View rootView) {
    }

    public void onViewCreated(View rootView) {
    }

    public void onActivityCreated() {
    }

    protected void setupTransition() {
        // Shared elements entering this fragment animate with the platform move transition.
        setSharedElementEnterTransition(TransitionInflater.from(getContext()).inflateTransition(android.R.transition.move));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is never reset, so the hooks do not run again when the cached view is
        // reattached. If getView() was null on the first call, they are skipped for good.
        if (!this.viewsInitialized) {
            View view = getView();
            if (view != null) {
                bindViews(view);
                initViews(view);
                initListeners(view);
                initData();
                initObservers(view);
                onViewCreated(view);
                onBindComplete();
                onActivityCreated();
            }
            this.viewsInitialized = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.cachedView;
        if (view == null) {
            view = inflateView(inflater);
        }
        ViewParent parent = view.getParent();
        // A view can have only one parent, so the reused view must leave its old container before
        // the fragment adds it again; adding it otherwise throws.
        if (!(parent instanceof ViewGroup)) {
            parent = null;
        }
        ViewGroup viewGroup = (ViewGroup) parent;
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        this.cachedView = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
