/*
 * A single-method contract that BaseApplication.onCreate() calls; AppComponent implements it with
 * an empty body.
 */
package com.solrivex.deershield;

public interface ApplicationInjector {
    void injectApplication(DeerShieldApplication application);
}
