/*
 * Owns one Play Billing client per instance and connects it on demand. The client is built in the
 * field initializer with the application context and with this object as its purchase listener, so
 * purchase updates reach the subclass's onPurchasesUpdated. Callers go through
 * executeWhenConnected, which answers at once when the client is ready and otherwise starts a
 * connection whose outcome BillingSetupListener reports as a boolean. PurchasesResult pairs a
 * billing result with its purchases for callbacks.
 */
package com.solrivex.core.tools.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.util.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class BaseBillingClientManager implements PurchasesUpdatedListener {
  /**
   * This runs during construction, before any subclass field initializers, so the listener
   * registered here is a partly built object until the constructor chain finishes.
   */
  private BillingClient billingClient = createBillingClient();

  private BillingClient createBillingClient() {
    BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(
        AppContext.INSTANCE.getApplication().getApplicationContext());
    billingClientBuilder.setListener(this);
    billingClientBuilder.enablePendingPurchases();
    BillingClient billingClient = billingClientBuilder.build();
    return billingClient;
  }

  private void startConnection(Function1<? super Boolean, Unit> callback) {
    // Each call makes a new listener and starts a new connection attempt, so calls made while a
    // connection is still pending each start their own.
    BillingSetupListener listener = new BillingSetupListener(callback);
    billingClient.startConnection(listener);
  }

  // isReady() reports whether the client is connected, endConnection() closes the connection
  public final void disconnect() {
    if (billingClient.isReady()) {
      billingClient.endConnection();
    }
  }

  public final void executeWhenConnected(Function1<? super Boolean, Unit> callback) {
    BillingClient client = billingClient;
    if (client.isReady()) {
      // When the client is ready, the callback runs synchronously on the caller's thread before
      // this method returns.
      callback.invoke(Boolean.TRUE);
    } else {
      // The same callback can later get FALSE from BillingSetupListener.onBillingServiceDisconnected() even after it got
      // TRUE.
      startConnection(callback);
    }
  }

  protected final BillingClient getBillingClient() {
    return billingClient;
  }

  protected final void logAcknowledgePurchase(int responseCode, String debugMessage) {
    // launchBillingFlow also logs its immediate result through this method, so the
    // acknowledgePurchase prefix appears for both.
    Logger.info$default(Logger.instance, "BaseBillingClientManage",
        "acknowledgePurchase: " + responseCode + ' ' + debugMessage, null, 4,
        null);
  }

  public static final class PurchasesResult {
    private final BillingResult billingResult;
    private final List<Purchase> purchases;

    public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
      this.billingResult = billingResult;
      this.purchases = purchases;
    }

    public final BillingResult getBillingResult() {
      return billingResult;
    }

    public final List<Purchase> getPurchases() {
      return purchases;
    }

    @Override
    public boolean equals(Object object) {
      return this == object || ((object instanceof PurchasesResult)
          && Intrinsics.areEqual(billingResult, ((PurchasesResult) object).billingResult)
          && Intrinsics.areEqual(purchases, ((PurchasesResult) object).purchases));
    }

    @Override public int hashCode() {
      BillingResult result = billingResult;
      // A null field counts as 0, so the hash is 31 times the result's hash plus the list's hash.
      int hash = (result != null ? result.hashCode() : 0) * 31;
      List<Purchase> list = purchases;
      return hash + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
      return "PurchasesResult(billingResult=" + billingResult + ", purchases=" + purchases + ")";
    }
  }
}
