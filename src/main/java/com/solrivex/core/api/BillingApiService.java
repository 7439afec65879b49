package com.solrivex.core.api;

import com.solrivex.core.tools.billing.PurchaseRequest;
import com.solrivex.core.tools.billing.PurchaseResponse;

import i.c0.d_2;

import java.util.List;

import o.a0.k_2;
import o.a0.o_2;

public interface BillingApiService {
    /**
     * The request list goes as the JSON body; the PurchaseResponse is delivered through the
     * continuation argument.
     */
    @k_2("Content-Type: application/json")
    @o_2("sl-google-play/query-subscription-purchase")
    Object querySubscriptionPurchase(@o.a0.a List<PurchaseRequest> list, d_2<? super PurchaseResponse> continuation);
}
