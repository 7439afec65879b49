/*
 * HiltBaseSlideMenuFragment casts its component to this to inject SlideMenuFragment.
 */
package com.solrivex.deershield.ui.main.fragment;

public interface SlideMenuFragmentInjector {
    void inject(SlideMenuFragment slideMenuFragment);
}
