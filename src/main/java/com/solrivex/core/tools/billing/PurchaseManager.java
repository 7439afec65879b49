/*
 * Drives subscription billing on top of BaseBillingClientManager. Each billing call goes through
 * executeWhenConnected, and the launch and query calls report a -10 result or null when the
 * connection fails. launchBillingFlow starts a purchase whose outcome arrives later in
 * onPurchasesUpdated. That method acknowledges the first purchase and forwards a PurchasesResult
 * to the single callback set through setPurchaseCallback. queryPurchasedSubscriptions and
 * querySkuDetails both use the subs type.
 */
package com.solrivex.core.tools.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.solrivex.tool.utm.logging.Logger;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.tool.prefs.PayConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class PurchaseManager extends BaseBillingClientManager {
  /**
   * Only one callback is held: setting a new one replaces the old, and while it is null, results
   * are dropped.
   */
  private Function1<? super PurchasesResult, Unit> purchaseCallback;

  private void acknowledgePurchase(Purchase purchase) {
    // Runs before the isAcknowledged() check, so the counter refresh and stored start time happen for every
    // purchase passed in.
    LaunchCounter.INSTANCE.refreshIfStale(System.currentTimeMillis());
    PayConfig.instance.setStartTimeMillis(purchase.getPurchaseTime());
    if (purchase.isAcknowledged()) return;
    // The count rises only for purchases not yet acknowledged, and before the connection is
    // confirmed, so a failed connection still leaves it raised.
    LaunchCounter.INSTANCE.increment();
    executeWhenConnected(connected -> {
      // Without a connection the acknowledgement is skipped, and nothing here retries it.
      if (!connected) return Unit.INSTANCE;

      BillingClient billingClient = getBillingClient();
      AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
      acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
      billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), new AcknowledgePurchaseResponseListener() {
        @Override
        public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
          // The acknowledgement result is only logged; callers are not told whether it succeeded.
          logAcknowledgePurchase(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
      });
      return Unit.INSTANCE;
    });
  }

  @SuppressWarnings("unchecked")
  public final Function1<PurchasesResult, Unit> getPurchaseCallback() {
    // The field is stored with a wildcard type, so it is cast back to the concrete function type
    // before being invoked.
    return (Function1<PurchasesResult, Unit>) purchaseCallback;
  }

  public final void launchBillingFlow(Activity activity, BillingFlowParams params) {
    executeWhenConnected(connected -> {
      if (!connected) {
        Function1<PurchasesResult, Unit> callback = getPurchaseCallback();
        if (callback != null) {
          BillingResult.Builder resultBuilder = BillingResult.newBuilder();
          // A code of -10 with null purchases is reported when no connection could be made, and
          // PurchaseFlow passes it on as a failure. Because the connection callback can fire again
          // with false after a disconnect, this branch can also run after an earlier successful
          // launch.
          resultBuilder.setResponseCode(-10);
          BillingResult errorResult = resultBuilder.build();
          callback.invoke(new PurchasesResult(errorResult, null));
        }
        return Unit.INSTANCE;
      }

      String sku = params.getSku();
      String oldSku = params.getOldSku();
      Logger.info$default(Logger.instance, "BaseBillingClientManage",
          "launchBillingFlow: sku: " + sku + ", oldSku: " + oldSku, null, 4,
          null);
      // The returned result only says whether the purchase screen could start, and it is only
      // logged; the purchase outcome arrives later in onPurchasesUpdated.
      BillingResult billingResult = getBillingClient().launchBillingFlow(activity, params);
      logAcknowledgePurchase(billingResult.getResponseCode(), billingResult.getDebugMessage());
      return Unit.INSTANCE;
    });
  }

  public final void queryPurchasedSubscriptions(Function1<? super Purchase.PurchasesResult, Unit> callback) {
    executeWhenConnected(connected -> {
      if (!connected) {
        callback.invoke(null);
        return Unit.INSTANCE;
      }

      // queryPurchases returns its result directly, so the callback runs inside the connection
      // callback.
      Purchase.PurchasesResult result = getBillingClient().queryPurchases("subs");
      callback.invoke(result);
      return Unit.INSTANCE;
    });
  }

  public final void querySkuDetails(List<String> skuList, Function1<? super List<? extends SkuDetails>, Unit> callback) {
    executeWhenConnected(connected -> {
      if (!connected) {
        callback.invoke(null);
        return Unit.INSTANCE;
      }

      String skuType = "subs";
      SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
      skuDetailsParamsBuilder.setType(skuType);
      skuDetailsParamsBuilder.setSkusList(skuList);

      BillingClient billingClient = getBillingClient();
      SkuDetailsParams params = skuDetailsParamsBuilder.build();
      SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
        @Override
        public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
          Function1 function = callback;
          // Any non-zero response code becomes a null list, so callers see the same null as for a
          // failed connection.
          if (billingResult.getResponseCode() != 0) {
            skuDetailsList = null;
          }
          function.invoke(skuDetailsList);
        }
      };
      billingClient.querySkuDetailsAsync(params, listener);
      return Unit.INSTANCE;
    });
  }

  public final void setPurchaseCallback(Function1<? super PurchasesResult, Unit> purchaseCallback) {
    this.purchaseCallback = purchaseCallback;
  }

  private void notifyPurchaseResult(PurchasesResult result) {
    Function1<PurchasesResult, Unit> callback = getPurchaseCallback();
    if (callback != null) {
      callback.invoke(result);
    }
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    int responseCode = billingResult.getResponseCode();
    String debugMessage = billingResult.getDebugMessage();
    if (responseCode != 0) {
      // On an error the purchases list is dropped, so the callback sees null purchases together
      // with the error result.
      notifyPurchaseResult(new PurchasesResult(billingResult, null));
    } else {
      // Only the first purchase is acknowledged even if several arrive, and its acknowledgement
      // starts before the callback hears of the purchase.
      if (purchases != null && !purchases.isEmpty()) {
        acknowledgePurchase(purchases.get(0));
      }
      notifyPurchaseResult(new PurchasesResult(billingResult, purchases));
    }
    Logger.info$default(Logger.instance, "BaseBillingClientManage",
        "onPurchasesUpdated:responseCode=" + responseCode + ',' +
            "debugMessage= " + debugMessage, null, 4, null);
  }
}
