package app.dns;

import i.f0.c.a;
import i.f0.d.n_2;

public final class StartLocalDnsLog extends n_2 implements a {
    public static final StartLocalDnsLog INSTANCE = new StartLocalDnsLog();

    public StartLocalDnsLog() {
        super(0);
    }

    /**
     * Returns the same fixed message; one shared instance serves all callers.
     */
    @Override
    public Object invoke() {
        return "start local dns server";
    }
}
