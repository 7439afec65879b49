/*
 * A plain stand-in for Play Billing's BillingClient (the members this app calls, 3.x/4.0 API); the
 * billing service can't be had here. It connects at once, lists the products asked for from the data
 * file stubs/billing/products.json (another path through the setting deershield.billing_products), and
 * knows only the purchases in its private list `purchases`, which nothing in the app fills: a run is
 * unpaid, every purchase flow ends USER_CANCELED. Only test code may put paid purchases in that list;
 * a flow for a SKU found there then completes with that purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingClient {
    /**
     * Only six codes are declared here; the library's BillingResponseCode also has others, such as
     * FEATURE_NOT_SUPPORTED, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE and ITEM_ALREADY_OWNED.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub, while the library uses it to bind the Play Billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Here setup always succeeds, reporting OK on the main looper without binding any service,
     * whereas the library's setup can also fail or be followed by a disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Only clears the flag; the library also unbinds from the billing service, and this stub never
     * calls onBillingServiceDisconnected.
     */
    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        BillingResult result = result(BillingResponseCode.OK, "");
        List<SkuDetails> found = null;
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        } else {
            try {
                Map<String, SkuDetails> products = products();
                found = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    SkuDetails details = products.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            } catch (IOException | JSONException e) {
                result = result(BillingResponseCode.ERROR, "No product list: " + e);
            }
        }
        final BillingResult answer = result;
        final List<SkuDetails> list = found;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(answer, list);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null);
        }
        try {
            Map<String, SkuDetails> products = products();
            List<Purchase> owned = new ArrayList<>();
            for (Purchase purchase : purchases) {
                SkuDetails details = products.get(purchase.getSku());
                if (details != null && details.getType().equals(skuType)) {
                    owned.add(purchase);
                }
            }
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
        } catch (IOException | JSONException e) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.ERROR, "No product list: " + e), null);
        }
    }

    /** Ends the flow at once: with the purchase when the list holds one for the SKU, else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        if (params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details can't be null.");
        }
        Purchase paid = null;
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(params.getSku())) {
                paid = purchase;
                break;
            }
        }
        final BillingResult outcome = paid != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.USER_CANCELED, "The purchase was not paid.");
        final List<Purchase> bought = paid != null ? Collections.singletonList(paid) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(outcome, bought);
            }
        });
        // Returns OK without showing anything, while the library opens the Play purchase screen
        // over the given activity, which this stub ignores.
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase has this token.");
        if (!ready) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        } else {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        // The stub marks the purchase acknowledged by rewriting its JSON in the
                        // local list rather than reporting to a Play server.
                        JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                        purchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        result = result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        result = result(BillingResponseCode.ERROR, e.toString());
                    }
                }
            }
        }
        final BillingResult answer = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The products by SKU, read from the data file (a JSON array of SKU details) on each query. */
    private static Map<String, SkuDetails> products() throws IOException, JSONException {
        String path = System.getProperty("deershield.billing_products", "stubs/billing/products.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JSONArray array = new JSONArray(bytes.toString("UTF-8"));
        Map<String, SkuDetails> products = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            SkuDetails details = new SkuDetails(array.getJSONObject(i).toString());
            products.put(details.getSku(), details);
        }
        return products;
    }
}
