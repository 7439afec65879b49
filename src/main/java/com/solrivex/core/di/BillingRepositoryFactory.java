/*
 * Dagger factory yielding a TrackerSender. Each get() resolves a Context from its provider and
 * asks NetworkModule for a new SensorsTracker, rejecting a null result through
 * checkNotNullFromProvides.
 */
package com.solrivex.core.di;

import android.content.Context;

import dagger.internal.Preconditions;

import com.solrivex.tool.utm.tracker.TrackerSender;

public final class BillingRepositoryFactory implements dagger.internal.Factory<TrackerSender> {
    private final javax.inject.Provider<Context> contextProvider;

    public BillingRepositoryFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public TrackerSender get() {
        return provideBillingRepository(contextProvider.get());
    }

    public static TrackerSender provideBillingRepository(Context context) {
        Object obj = NetworkModule.INSTANCE.provideBillingRepository(context);
        Preconditions.checkNotNullFromProvides(obj);
        return (TrackerSender) obj;
    }
}
