/*
 * Gson target for the items array inside a purchase response; getItems returns null when that key
 * is absent.
 */
package com.solrivex.core.tools.billing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PurchaseData {
  @SerializedName("items")
  private List<PurchaseItem> items;

  public final List<PurchaseItem> getItems() {
    return items;
  }
}
