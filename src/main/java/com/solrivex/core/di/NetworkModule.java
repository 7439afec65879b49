/*
 * Builds the network objects used by the Dagger factories: an OkHttp client, a Retrofit-backed
 * BillingApiService and a TrackerSender. Each method makes a new instance per call.
 */
package com.solrivex.core.di;

import android.content.Context;

import com.solrivex.core.api.ApiConfig;
import com.solrivex.core.analytics.SensorsTracker;
import com.solrivex.core.api.BillingApiService;
import com.solrivex.core.network.params.CommonParamsInterceptor;
import com.solrivex.tool.utm.tracker.TrackerSender;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule {
    public static final NetworkModule INSTANCE = new NetworkModule();

    private NetworkModule() {
    }

    public final OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        okhttp3.logging.HttpLoggingInterceptor aVar = new okhttp3.logging.HttpLoggingInterceptor();
        aVar.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        // Added before CommonParamsInterceptor, so the BASIC log shows each request before that
        // interceptor handles it.
        b.addInterceptor(aVar);
        b.addInterceptor(new CommonParamsInterceptor());
        OkHttpClient c = b.build();
        return c;
    }

    public final BillingApiService provideApiService(OkHttpClient okHttpClient) {
        Retrofit.Builder bVar = new Retrofit.Builder();
        // Read on every call. Retrofit requires a base URL whose path ends in '/', so a property
        // value that includes a path must keep that form.
        bVar.baseUrl(ApiConfig.INSTANCE.getBaseUrl());
        bVar.client(okHttpClient);
        bVar.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        // Needed for BillingApiService's coroutine-style method; the Gson factory converts the
        // JSON bodies.
        bVar.addCallAdapterFactory(com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory.create());
        Object b = bVar.build().create(BillingApiService.class);
        return (BillingApiService) b;
    }

    /**
     * Each call creates a new SensorsTracker, exposed as a TrackerSender.
     */
    public final TrackerSender provideBillingRepository(Context context) {
        return new SensorsTracker(context);
    }
}
