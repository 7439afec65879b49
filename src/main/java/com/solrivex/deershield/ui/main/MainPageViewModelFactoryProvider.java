package com.solrivex.deershield.ui.main;

import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.repository.MainRepository;

public final class MainPageViewModelFactoryProvider implements dagger.internal.Factory<MainPageViewModelFactory> {
    /**
     * Builds the main page view model factory from its two dependency providers.
     */
    public static MainPageViewModelFactory newInstance(javax.inject.Provider<MainRepository> repositoryProvider, javax.inject.Provider<PurchaseModel> billingManagerProvider) {
        return new MainPageViewModelFactory(repositoryProvider, billingManagerProvider);
    }
}
