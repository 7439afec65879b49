/*
 * Callback interface that receives the main activity for injection.
 */
package com.solrivex.deershield.ui.main;

public interface ActivityInjector {
    void inject(DSMainActivity activity);
}
