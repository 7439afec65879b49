package com.solrivex.deershield.di;

import com.solrivex.core.api.ApiConfig;
import com.solrivex.deershield.data.api.ApiService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 网络模块提供者
 * 提供 API 服务的实例
 */
public final class NetworkModule {
    
    public static final NetworkModule instance = new NetworkModule();
    
    private NetworkModule() {
    }
    
    /**
     * 提供 ApiService 实例
     * 
     * @param okHttpClient OkHttpClient 实例
     * @return ApiService 实例
     */
    public final ApiService provideApiService(OkHttpClient okHttpClient) {
        // A new builder is created on every call, and nothing is cached here.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is read from ApiConfig on each call instead of being kept in this module.
        retrofitBuilder.baseUrl(ApiConfig.getBaseUrl());
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory.create());

        return (ApiService) retrofitBuilder.build().create(ApiService.class);
    }
}
