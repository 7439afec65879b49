package com.solrivex.core.di;

import dagger.internal.Preconditions;

import com.solrivex.core.api.BillingApiService;

import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements dagger.internal.Factory<BillingApiService> {
    /**
     * Delegates to NetworkModule, so each call builds a new service instance.
     */
    public static BillingApiService provideApiService(OkHttpClient okHttpClient) {
        Object obj = NetworkModule.INSTANCE.provideApiService(okHttpClient);
        Preconditions.checkNotNullFromProvides(obj);
        return (BillingApiService) obj;
    }
}
