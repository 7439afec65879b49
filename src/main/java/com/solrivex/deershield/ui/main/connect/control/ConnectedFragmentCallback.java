/*
 * Callback that hands over a ConnectedFragment once it is ready.
 */
package com.solrivex.deershield.ui.main.connect.control;

public interface ConnectedFragmentCallback {
    void onConnectedFragmentReady(ConnectedFragment connectedFragment);
}
