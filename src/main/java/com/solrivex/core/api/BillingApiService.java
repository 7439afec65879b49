/*
 * Retrofit interface for the subscription purchase query: a Kotlin suspend call, seen in Java
 * through the Continuation parameter, that posts the PurchaseRequest list as JSON and yields a
 * PurchaseResponse.
 */
package com.solrivex.core.api;

import com.solrivex.core.tools.billing.PurchaseRequest;
import com.solrivex.core.tools.billing.PurchaseResponse;

import kotlin.coroutines.Continuation;

import java.util.List;

import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BillingApiService {
    @Headers("Content-Type: application/json")
    @POST("sl-google-play/query-subscription-purchase")
    Object querySubscriptionPurchase(@retrofit2.http.Body List<PurchaseRequest> list, Continuation<? super PurchaseResponse> continuation);
}
