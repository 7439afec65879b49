/*
 * Carries one pay-page product setup read from JSON by Gson, mapping snake_case keys to a start
 * index, a list of product strings and a reference product string.
 */
package com.solrivex.deershield.ui.pay.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ProductConfig {
    /**
     * Gson leaves absent keys at field defaults: 0 here and null for the list and reference.
     */
    @SerializedName("start_index")
    private int startIndex;

    @SerializedName("product_list")
    private List<String> productList;

    @SerializedName("reference_product")
    private String referenceProduct;

    public final List<String> getProductList() {
        return this.productList;
    }

    public final String getReferenceProduct() {
        return this.referenceProduct;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }
}
