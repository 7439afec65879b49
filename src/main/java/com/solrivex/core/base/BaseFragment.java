package com.solrivex.core.base;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * Emptied each time the view is destroyed; nothing here creates it, so clearing does nothing
     * until it is set.
     */
    private HashMap cache;

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
