/*
 * Dagger factory for OkHttpClient that builds a new client through NetworkModule on every get()
 * and throws if the module returns null.
 */
package com.solrivex.core.di;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements dagger.internal.Factory<OkHttpClient> {
    @Override
    public OkHttpClient get() {
        return provideOkHttpClient();
    }

    public static OkHttpClient provideOkHttpClient() {
        Object obj = NetworkModule.INSTANCE.provideOkHttpClient();
        Preconditions.checkNotNullFromProvides(obj);
        return (OkHttpClient) obj;
    }
}
