/*
 * A plain stand-in for Play Billing's BillingFlowParams (the members this app calls; setOldSku and the
 * getters are the 3.x forms), which can't be had here.
 */
package com.android.billingclient.api;

/**
 * The builder fills a scratch instance, and build() copies its four fields into a new one, so
 * later setter calls leave built objects unchanged; build() checks nothing.
 */
public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private String oldSkuPurchaseToken;
    private int replaceSkusProrationMode;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku() {
        return skuDetails != null ? skuDetails.getSku() : null;
    }

    public String getOldSku() {
        return oldSku;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            params.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            params.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams built = new BillingFlowParams();
            built.skuDetails = params.skuDetails;
            built.oldSku = params.oldSku;
            built.oldSkuPurchaseToken = params.oldSkuPurchaseToken;
            built.replaceSkusProrationMode = params.replaceSkusProrationMode;
            return built;
        }
    }
}
