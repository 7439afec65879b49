package com.solrivex.deershield.ui.main;

import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.repository.MainRepository;

public final class MainPageViewModelFactoryProvider implements g.b.c<MainPageViewModelFactory> {
    /**
     * Builds the main page view model factory from its two dependency providers.
     */
    public static MainPageViewModelFactory newInstance(h.a.a<MainRepository> repositoryProvider, h.a.a<PurchaseModel> billingManagerProvider) {
        return new MainPageViewModelFactory(repositoryProvider, billingManagerProvider);
    }
}
