package app.dns;

import i.f0.c.a;
import i.f0.d.n_2;

public final class RealStartLocalDnsLog extends n_2 implements a {
    public static final RealStartLocalDnsLog INSTANCE = new RealStartLocalDnsLog();

    public RealStartLocalDnsLog() {
        super(0);
    }

    /**
     * Returns the same fixed message; one shared instance serves all callers.
     */
    @Override
    public Object invoke() {
        return "real start local dns server";
    }
}
