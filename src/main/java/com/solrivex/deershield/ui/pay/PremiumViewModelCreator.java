package com.solrivex.deershield.ui.pay;

import android.app.Activity;

import com.solrivex.core.tools.billing.PurchaseModel;

import javax.inject.Provider;

public final class PremiumViewModelCreator {
    private PremiumViewModelCreator() {
    }

    /**
     * Wraps the providers without resolving them; each call returns a new factory.
     */
    public static PremiumViewModelFactory newInstance(Provider<Activity> activityProvider, Provider<PurchaseModel> purchaseModelProvider) {
        return new PremiumViewModelFactory(activityProvider, purchaseModelProvider);
    }
}
