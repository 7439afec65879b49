package com.solrivex.deershield.ui.main.connect.control;

/**
 * ConnectControlFragmentBase.inject() casts the object from generatedComponent() to this type and passes the
 * fragment itself to inject2.
 */
public interface ConnectControlFragmentInjector {
    void inject(ConnectControlFragment comp);
}
