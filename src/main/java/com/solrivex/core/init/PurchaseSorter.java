/*
 * Hands out the shared PurchaseComparator through a singleton so callers can sort ConnectData
 * lists with it.
 */
package com.solrivex.core.init;

import com.solrivex.vpn.connect.ConnectData;

import java.util.Comparator;

public final class PurchaseSorter {
  public static final PurchaseSorter INSTANCE = new PurchaseSorter();

  private PurchaseSorter() {
  }

  public final Comparator<ConnectData> getComparator() {
    return PurchaseComparator.INSTANCE;
  }
}
