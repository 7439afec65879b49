/*
 * Dagger factory for BillingApiService. Each get() takes an OkHttpClient from its provider and
 * builds a new service through NetworkModule; a null result makes checkNotNullFromProvides throw.
 */
package com.solrivex.core.di;

import dagger.internal.Preconditions;

import com.solrivex.core.api.BillingApiService;

import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements dagger.internal.Factory<BillingApiService> {
    private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    public ApiServiceFactory(javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public BillingApiService get() {
        return provideApiService(okHttpClientProvider.get());
    }

    public static BillingApiService provideApiService(OkHttpClient okHttpClient) {
        Object obj = NetworkModule.INSTANCE.provideApiService(okHttpClient);
        Preconditions.checkNotNullFromProvides(obj);
        return (BillingApiService) obj;
    }
}
