package com.solrivex.deershield.di;

import com.solrivex.deershield.data.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * ApiService 工厂类
 * 用于提供 ApiService 实例
 */
public final class ApiServiceFactory implements Factory<ApiService> {
    
    /**
     * Static entry point that delegates to the NetworkModule singleton and passes its result
     * through Preconditions.checkNotNullFromProvides before returning it.
     */
    public final static ApiService provideApiService(OkHttpClient okHttpClient) {
        ApiService result = NetworkModule.instance.provideApiService(okHttpClient);
        Preconditions.checkNotNullFromProvides(result);
        return result;
    }
}
