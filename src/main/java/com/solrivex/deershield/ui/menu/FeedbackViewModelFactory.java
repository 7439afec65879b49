/*
 * Assisted factory for FeedbackViewModel: each create call asks the provider for an ApiService and
 * passes it to the view model constructor.
 */
package com.solrivex.deershield.ui.menu;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.solrivex.deershield.data.api.ApiService;

import javax.inject.Provider;

public final class FeedbackViewModelFactory implements ViewModelAssistedFactory<FeedbackViewModel> {
    private final Provider<ApiService> repositoryProvider;

    FeedbackViewModelFactory(Provider<ApiService> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FeedbackViewModel create(SavedStateHandle savedStateHandle) {
        // The SavedStateHandle satisfies the interface but is not passed to the view model.
        return new FeedbackViewModel(this.repositoryProvider.get());
    }
}
