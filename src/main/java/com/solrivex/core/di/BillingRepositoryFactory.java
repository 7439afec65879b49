package com.solrivex.core.di;

import android.content.Context;

import g.b.g_2;

import com.solrivex.tool.utm.tracker.TrackerSender;

public final class BillingRepositoryFactory implements g.b.c<TrackerSender> {
    /**
     * Each call creates a new repository bound to the given context.
     */
    public static TrackerSender provideBillingRepository(Context context) {
        Object obj = NetworkModule.INSTANCE.provideBillingRepository(context);
        g_2.d(obj);
        return (TrackerSender) obj;
    }
}
