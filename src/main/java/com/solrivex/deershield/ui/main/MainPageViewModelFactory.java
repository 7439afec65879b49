package com.solrivex.deershield.ui.main;

import androidx.lifecycle.SavedStateHandle;

import com.solrivex.core.tools.billing.PurchaseModel;
import com.solrivex.deershield.repository.MainRepository;

public final class MainPageViewModelFactory implements androidx.hilt.lifecycle.b<MainPageViewModel> {
    private final h.a.a<PurchaseModel> billingManager;
    private final h.a.a<MainRepository> repository;

    MainPageViewModelFactory(h.a.a<MainRepository> repository, h.a.a<PurchaseModel> billingManager) {
        this.repository = repository;
        this.billingManager = billingManager;
    }

    @Override
    public MainPageViewModel a(SavedStateHandle savedStateHandle) {
        return new MainPageViewModel(this.repository.get(), this.billingManager.get());
    }
}
