package com.solrivex.admob;

import com.google.android.gms.ads.y.b;
import com.google.android.gms.ads.y.c;

import i.f0.c.l_2;

/**
 * Completion hook passed in by initialize(). It flags the manager and then notifies the caller.
 */
final class InitCallback implements c {

    final l_2 callbacks;

    InitCallback(l_2 callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Marks the manager initialized whatever status is passed, so the callback always receives
     * true.
     */
    @Override
    public final void a(b status) {
        AdMobManager.INSTANCE.setInitialized(true);
        callbacks.e(AdMobManager.INSTANCE.isInitialized());
    }
}
