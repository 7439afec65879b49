/*
 * Immutable pair of a subscription id and a purchase token; @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.solrivex.core.tools.billing;

import androidx.annotation.Keep;

@Keep
public final class PurchaseRequest {
  private final String subscriptionId;
  private final String token;

  public PurchaseRequest(String subscriptionId, String token) {
    this.subscriptionId = subscriptionId;
    this.token = token;
  }

  public final String getSubscriptionId() {
    return subscriptionId;
  }

  public final String getToken() {
    return token;
  }
}
