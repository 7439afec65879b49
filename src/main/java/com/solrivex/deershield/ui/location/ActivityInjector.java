/*
 * Component contract that Hilt_DSLocationActivity.inject casts to in order to inject a
 * DSLocationActivity.
 */
package com.solrivex.deershield.ui.location;

public interface ActivityInjector {
    void injectActivity(DSLocationActivity dSLocationActivity);
}
