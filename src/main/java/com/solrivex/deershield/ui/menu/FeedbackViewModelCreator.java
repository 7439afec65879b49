/*
 * Dagger factory that builds a FeedbackViewModelFactory around the ApiService provider. Both get
 * and the static create return a new instance on each call. The provider is passed through
 * unresolved, so an ApiService is fetched only when a view model is made.
 */
package com.solrivex.deershield.ui.menu;

import com.solrivex.deershield.data.api.ApiService;

import javax.inject.Provider;

public final class FeedbackViewModelCreator implements dagger.internal.Factory<FeedbackViewModelFactory> {
    private final Provider<ApiService> repositoryProvider;

    public FeedbackViewModelCreator(Provider<ApiService> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FeedbackViewModelFactory get() {
        return create(repositoryProvider);
    }

    public static FeedbackViewModelFactory create(Provider<ApiService> repositoryProvider) {
        return new FeedbackViewModelFactory(repositoryProvider);
    }
}
