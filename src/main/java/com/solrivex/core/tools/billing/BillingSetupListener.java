package com.solrivex.core.tools.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.functions.Function1;

/**
 * Turns setup into a boolean: only getResponseCode() == 0 counts as connected.
 */
public final class BillingSetupListener implements BillingClientStateListener {
  final Function1 callback;

  BillingSetupListener(Function1 callback) {
    this.callback = callback;
  }

  @Override public void onBillingSetupFinished(BillingResult billingResult) {
    int responseCode = billingResult.getResponseCode();
    Function1 function = callback;
    function.invoke(responseCode == 0 ? Boolean.TRUE : Boolean.FALSE);
  }

  // Called when the connection to the billing service is lost
  @Override public void onBillingServiceDisconnected() {
    // Reuses the callback given at setup, so a caller may hear FALSE after an earlier TRUE.
    callback.invoke(Boolean.FALSE);
  }
}
