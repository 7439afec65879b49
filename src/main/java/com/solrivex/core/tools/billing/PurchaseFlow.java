/*
 * Starts a billing flow and turns its outcome into PurchaseListener calls. launchPurchase installs
 * a callback on its PurchaseManager before launching. Each launch replaces the previous callback,
 * so any result is reported with the SKU details of the most recent launch.
 */
package com.solrivex.core.tools.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import kotlin.Unit;

public final class PurchaseFlow {
  private PurchaseManager purchaseManager = new PurchaseManager();
  private PurchaseListener listener;

  public final PurchaseManager getPurchaseManager() {
    return purchaseManager;
  }

  public final PurchaseListener getListener() {
    return listener;
  }

  public final void launchPurchase(Activity activity, BillingFlowParams billingFlowParams) {
    purchaseManager.setPurchaseCallback(purchasesResult -> {
      // Success needs code 0 and a non-empty list; only the first purchase is passed on, together
      // with the SKU details taken from the launch parameters.
      if (purchasesResult.getBillingResult().getResponseCode() == 0 &&
          purchasesResult.getPurchases() != null &&
              !purchasesResult.getPurchases().isEmpty()) {
        // The listener is read when the result arrives, so a listener set after launching still
        // receives it; with none, the result is dropped.
        PurchaseListener listener = getListener();
        if (listener != null) {
          SkuDetails skuDetails = billingFlowParams.getSkuDetails();
          listener.onPurchased(skuDetails, purchasesResult.getPurchases().get(0));
          return Unit.INSTANCE;
        }
      } else {
        PurchaseListener listener2 = getListener();
        if (listener2 != null) {
          SkuDetails skuDetails2 = billingFlowParams.getSkuDetails();
          // This path also carries the -10 code that PurchaseManager reports when no connection
          // could be made.
          listener2.onPurchaseFailed(skuDetails2, purchasesResult.getBillingResult().getResponseCode());
          return Unit.INSTANCE;
        }
      }
      return Unit.INSTANCE;
    });
    purchaseManager.launchBillingFlow(activity, billingFlowParams);
  }

  public final void setListener(PurchaseListener listener) {
    this.listener = listener;
  }

  public interface PurchaseListener {
    void onPurchased(SkuDetails skuDetails, Purchase purchase);

    void onPurchaseFailed(SkuDetails skuDetails, int responseCode);
  }
}
