package com.solrivex.core.di;

import g.b.g_2;

import com.solrivex.core.api.BillingApiService;

import l.c0;

public final class ApiServiceFactory implements g.b.c<BillingApiService> {
    /**
     * Delegates to NetworkModule, so each call builds a new service instance.
     */
    public static BillingApiService provideApiService(c0 okHttpClient) {
        Object obj = NetworkModule.INSTANCE.provideApiService(okHttpClient);
        g_2.d(obj);
        return (BillingApiService) obj;
    }
}
