/*
 * A plain stand-in for Play Billing's BillingClientStateListener, which can't be had here.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
