package com.solrivex.core.tools.billing;

import com.android.billingclient.api.Purchase;
import com.solrivex.tool.util.PackageHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PurchaseFinder {
  public static final PurchaseFinder INSTANCE = new PurchaseFinder();

  private PurchaseFinder() {
  }

  // First purchase in state 1 that passes isAutoRenewing() and belongs to this app's package, or null
  public final Purchase findPendingPurchase(List<? extends Purchase> purchases) {
    // Returns the first match in list order; an empty list gives null.
    for (Purchase it : purchases) {
      if (it.getPurchaseState() == 1
          && it.isAutoRenewing()
          && Intrinsics.areEqual(it.getPackageName(), PackageHelper.INSTANCE.getCurrentPackageName())) {
        return it;
      }
    }

    return null;
  }
}
