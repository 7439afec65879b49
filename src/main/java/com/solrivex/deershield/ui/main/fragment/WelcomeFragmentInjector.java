/*
 * HiltBaseWelcomeFragment casts its component to this to inject WelcomeFragment.
 */
package com.solrivex.deershield.ui.main.fragment;

public interface WelcomeFragmentInjector {
    void inject(WelcomeFragment welcomeFragment);
}
