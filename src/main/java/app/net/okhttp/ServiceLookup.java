/*
 * Singleton Function0 that asks Injection for the NetworkTag binding on each invoke and casts the
 * result, so a binding of another type throws ClassCastException.
 */
package app.net.okhttp;

import kotlin.jvm.internal.Lambda;

import app.connection.Injection;

public final class ServiceLookup extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ServiceLookup INSTANCE = new ServiceLookup();

    public ServiceLookup() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return (NetworkTag) Injection.INSTANCE.get(NetworkTag.class);
    }
}
