package com.solrivex.deershield.di;

import com.solrivex.deershield.data.api.ApiService;

import g.b.c;
import g.b.g_2;

import l.c0;

/**
 * ApiService 工厂类
 * 用于提供 ApiService 实例
 */
public final class ApiServiceFactory implements c<ApiService> {
    
    /**
     * Static entry point that delegates to the NetworkModule singleton and passes its result
     * through g_2.d before returning it.
     */
    public final static ApiService provideApiService(c0 okHttpClient) {
        ApiService result = NetworkModule.instance.provideApiService(okHttpClient);
        g_2.d(result);
        return result;
    }
}
