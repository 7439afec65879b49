package com.solrivex.core.di;

import g.b.g_2;

import l.c0;

public final class OkHttpClientFactory implements g.b.c<c0> {
    /**
     * Each call builds a separate client through NetworkModule.
     */
    public static c0 provideOkHttpClient() {
        Object obj = NetworkModule.INSTANCE.provideOkHttpClient();
        g_2.d(obj);
        return (c0) obj;
    }
}
