/*
 * Hilt entry point exposing the OkHttpClient; EntryPointAccessor looks it up.
 */
package com.solrivex.core.di;

import okhttp3.OkHttpClient;

public interface OkHttpEntryPoint {
    OkHttpClient getOkHttpClient();
}
