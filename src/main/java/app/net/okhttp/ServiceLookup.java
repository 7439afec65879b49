package app.net.okhttp;

import i.f0.d.n_2;

import app.connection.Injection;

public final class ServiceLookup extends n_2 implements i.f0.c.a {
    public static final ServiceLookup INSTANCE = new ServiceLookup();

    public ServiceLookup() {
        super(0);
    }

    /**
     * Looks NetworkTag up from Injection on every invoke; nothing is cached here.
     */
    @Override
    public final Object invoke() {
        return (NetworkTag) Injection.INSTANCE.get(NetworkTag.class);
    }
}
