package com.solrivex.core.di;

import android.content.Context;

import com.solrivex.core.api.ApiConfig;
import com.solrivex.core.api.BillingApiService;
import com.solrivex.core.feature.billing.BillingRepository;
import com.solrivex.core.network.params.CommonParamsInterceptor;
import com.solrivex.tool.utm.tracker.TrackerSender;

import l.c0;

import o.u;

public final class NetworkModule {
    public static final NetworkModule INSTANCE = new NetworkModule();

    private NetworkModule() {
    }

    /**
     * Interceptors run in the order added: l.l0.a at level BASIC first, then
     * CommonParamsInterceptor.
     */
    public final c0 provideOkHttpClient() {
        c0.a b = new c0.a();
        l.l0.a aVar = new l.l0.a(null, 1, null);
        aVar.d(l.l0.a.a_2.BASIC);
        b.a(aVar);
        b.a(new CommonParamsInterceptor());
        c0 c = b.b();
        return c;
    }

    public final BillingApiService provideApiService(c0 okHttpClient) {
        u.b bVar = new u.b();
        // The relative paths declared in BillingApiService resolve against this base URL.
        bVar.c(ApiConfig.INSTANCE.getBaseUrl());
        bVar.g(okHttpClient);
        bVar.b(o.z.a.a.f());
        bVar.a(f.e.a.a.a.a.a.a_4.a());
        Object b = bVar.e().b(BillingApiService.class);
        return (BillingApiService) b;
    }

    /**
     * Each call creates a new BillingRepository, exposed as a TrackerSender.
     */
    public final TrackerSender provideBillingRepository(Context context) {
        return new BillingRepository(context);
    }
}
