/*
 * Passes the SDK's initialization-complete event on to a caller function. It marks the manager
 * initialized first, so the function receives true and later mute calls go through.
 */
package com.solrivex.admob;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.jvm.functions.Function1;

final class InitCallback implements OnInitializationCompleteListener {

    final Function1 callbacks;

    InitCallback(Function1 callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        AdMobManager.INSTANCE.setInitialized(true);
        callbacks.invoke(AdMobManager.INSTANCE.isInitialized());
    }
}
