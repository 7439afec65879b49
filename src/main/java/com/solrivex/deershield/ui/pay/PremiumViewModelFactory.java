/*
 * Creates the premium screen's view model for the Hilt assisted view model factory, taking the
 * activity and the purchase model from providers only when create runs;
 * PremiumViewModelCreator.newInstance is what builds the factory.
 */
package com.solrivex.deershield.ui.pay;

import android.app.Activity;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.core.tools.billing.PurchaseModel;

import javax.inject.Provider;

/**
 * Builds PremiumViewModel on the activity itself: the view model launches the purchase flow on it.
 */
public final class PremiumViewModelFactory implements ViewModelAssistedFactory<PremiumViewModel> {
    private final Provider<Activity> activityProvider;
    private final Provider<PurchaseModel> purchaseModelProvider;

    PremiumViewModelFactory(Provider<Activity> activityProvider, Provider<PurchaseModel> purchaseModelProvider) {
        this.activityProvider = activityProvider;
        this.purchaseModelProvider = purchaseModelProvider;
    }

    @Override
    public PremiumViewModel create(SavedStateHandle savedStateHandle) {
        // Each call resolves both providers again, and the SavedStateHandle is not passed on to
        // the view model.
        return new PremiumViewModel(activityProvider.get(), purchaseModelProvider.get());
    }
}
