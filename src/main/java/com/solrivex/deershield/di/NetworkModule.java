package com.solrivex.deershield.di;

import com.solrivex.core.api.ApiConfig;
import com.solrivex.deershield.data.api.ApiService;

import l.c0;

import o.u;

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
    public final ApiService provideApiService(c0 okHttpClient) {
        // A new builder is created on every call, and nothing is cached here.
        u.b retrofitBuilder = new u.b();
        // The base URL is read from ApiConfig on each call instead of being kept in this module.
        retrofitBuilder.c(ApiConfig.getBaseUrl());
        retrofitBuilder.g(okHttpClient);
        retrofitBuilder.b(o.z.a.a.f());
        retrofitBuilder.a(f.e.a.a.a.a.a.a_4.a());

        return (ApiService) retrofitBuilder.e().b(ApiService.class);
    }
}
