/*
 * A plain stand-in for Play Billing's PurchasesUpdatedListener, which can't be had here.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
