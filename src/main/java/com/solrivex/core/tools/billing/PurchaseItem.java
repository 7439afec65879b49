/*
 * Gson model for one subscription purchase record, with each field filled from the JSON key named
 * in its annotation. Keys missing from the JSON leave 0, false or null. Only the subscription id
 * and the start and expiry times have getters.
 */
package com.solrivex.core.tools.billing;

import com.google.gson.annotations.SerializedName;

public final class PurchaseItem {
  @SerializedName("subscriptionId")
  private String subscriptionId;

  @SerializedName("purchaseType")
  private long purchaseType;

  @SerializedName("priceCurrencyCode")
  private String priceCurrencyCode;

  @SerializedName("countryCode")
  private String countryCode;

  @SerializedName("developerPayload")
  private String developerPayload;

  @SerializedName("acknowledgementState")
  private int acknowledgementState;

  @SerializedName("orderId")
  private String orderId;

  @SerializedName("cancelReason")
  private String cancelReason;

  @SerializedName("kind")
  private String kind;

  @SerializedName("autoRenewing")
  private boolean autoRenewing;

  @SerializedName("priceAmountMicros")
  private long priceAmountMicros;

  @SerializedName("expiryTimeMillis")
  private long expiryTimeMillis;

  @SerializedName("token")
  private String token;

  @SerializedName("startTimeMillis")
  private long startTimeMillis;

  /**
   * Returned as the long read straight from the JSON, with no unit conversion here.
   */
  public final long getExpiryTimeMillis() {
    return expiryTimeMillis;
  }

  public final long getStartTimeMillis() {
    return startTimeMillis;
  }

  public final String getSubscriptionId() {
    return subscriptionId;
  }
}
