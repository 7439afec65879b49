/*
 * Gson model of a purchase reply with a code, a message and nested data; getItems returns null
 * when the data or its items are missing.
 */
package com.solrivex.core.tools.billing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PurchaseResponse {
  @SerializedName("code")
  private int code;

  @SerializedName("message")
  private String message;

  @SerializedName("data")
  private PurchaseData data;

  public final int getCode() {
    return code;
  }

  public final List<PurchaseItem> getItems() {
    return data != null ? data.getItems() : null;
  }
}
