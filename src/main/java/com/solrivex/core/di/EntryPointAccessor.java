/*
 * Lets code outside Hilt injection reach the OkHttpClient binding by looking up OkHttpEntryPoint
 * on the application component, found through AppContext's application.
 */
package com.solrivex.core.di;

import android.content.Context;

import com.solrivex.tool.util.AppContext;

import dagger.hilt.android.EntryPointAccessors;

public final class EntryPointAccessor {
    public static final OkHttpEntryPoint getOkHttpEntryPoint() {
        Context applicationContext = AppContext.INSTANCE.getApplication().getApplicationContext();
        OkHttpEntryPoint okHttpEntryPoint = (OkHttpEntryPoint) EntryPointAccessors.fromApplication(applicationContext, OkHttpEntryPoint.class);
        return okHttpEntryPoint;
    }
}
