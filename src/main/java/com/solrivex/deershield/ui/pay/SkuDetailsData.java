/*
 * Holds one pay-page product setup resolved to SkuDetails: a start index, the ordered product list
 * and one reference product, compared by value. The constructor rejects a null list or reference,
 * and the fields never change after construction.
 */
package com.solrivex.deershield.ui.pay;

import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SkuDetailsData {
    private final int startIndex;
    private final List<SkuDetails> productList;
    private final SkuDetails referenceProduct;

    public SkuDetailsData(int startIndex, List<? extends SkuDetails> productList, SkuDetails referenceProduct) {
    Intrinsics.checkNotNullParameter(productList, "productList");
    Intrinsics.checkNotNullParameter(referenceProduct, "referenceProduct");
    this.startIndex = startIndex;
    // The given list reference is stored as is, so later changes by the caller show through
    // getProductList.
    this.productList = (List<SkuDetails>) productList;
    this.referenceProduct = referenceProduct;
    }

    public final List<SkuDetails> getProductList() {
        return this.productList;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof SkuDetailsData) {
            SkuDetailsData other = (SkuDetailsData) o;
            // Two instances are equal only when the index, the list contents (by List.equals) and
            // the reference product all match.
            if (this.startIndex == other.startIndex && Intrinsics.areEqual(this.productList, other.productList) && Intrinsics.areEqual(this.referenceProduct, other.referenceProduct)) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        int result = this.startIndex;
        List<SkuDetails> list = this.productList;
        int referenceHash = 0;
        int listHash;
        if (list != null) {
            listHash = list.hashCode();
        } else {
            listHash = 0;
        }

        // Combines the three hashes with factor 31; for startIndex 1, list hash 5 and reference
        // hash 7 the result is (1*31+5)*31+7 = 1123.
        result = (result * 31 + listHash) * 31;
        SkuDetails reference = this.referenceProduct;
        if (reference != null) {
            referenceHash = reference.hashCode();
        }

        return result + referenceHash;
    }

    /**
     * Lists all three fields, relying on the toString of the list and of SkuDetails.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SkuDetailsData(startIndex=");
        stringBuilder.append(this.startIndex);
        stringBuilder.append(", productList=");
        stringBuilder.append(this.productList);
        stringBuilder.append(", referenceProduct=");
        stringBuilder.append(this.referenceProduct);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
