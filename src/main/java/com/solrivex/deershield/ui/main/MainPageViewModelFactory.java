/*
 * Creates main-page view models from two providers, resolving a repository and a purchase model
 * freshly on each create call. The saved-state handle passed in is not used.
 */
package com.solrivex.deershield.ui.main;

import androidx.lifecycle.SavedStateHandle;

import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.repository.MainRepository;

public final class MainPageViewModelFactory implements androidx.hilt.lifecycle.ViewModelAssistedFactory<MainPageViewModel> {
    private final javax.inject.Provider<PurchaseModel> billingManager;
    private final javax.inject.Provider<MainRepository> repository;

    MainPageViewModelFactory(javax.inject.Provider<MainRepository> repository, javax.inject.Provider<PurchaseModel> billingManager) {
        this.repository = repository;
        this.billingManager = billingManager;
    }

    @Override
    public MainPageViewModel create(SavedStateHandle savedStateHandle) {
        // Each call resolves both providers again, so the providers decide whether instances are
        // shared.
        return new MainPageViewModel(this.repository.get(), this.billingManager.get());
    }
}
