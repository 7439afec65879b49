/*
 * HiltBaseMainFragment casts its component to this type to inject MainFragment.
 */
package com.solrivex.deershield.ui.main.fragment;

public interface MainFragmentInjector {
    void inject(MainFragment mainFragment);
}
