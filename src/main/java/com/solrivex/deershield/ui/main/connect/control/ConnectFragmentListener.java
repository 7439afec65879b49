package com.solrivex.deershield.ui.main.connect.control;

/**
 * The fragment component's injector for ConnectFragment (ConnectStatusFragmentBase casts the
 * component to it).
 */
public interface ConnectFragmentListener {
    void bindTo(ConnectFragment connectFragment);
}
