/*
 * Replaces LayoutFragment's cache clearing with clearing of its own map, and clears it again after
 * the view is destroyed.
 */
package com.solrivex.core.base;

import java.util.HashMap;

public abstract class BaseFragment extends LayoutFragment {
    private HashMap cache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
