package app.dns;

import i.f0.c.a;
import i.f0.d.n_2;
import java.util.LinkedHashSet;

public final class LinkedSetFactory extends n_2 implements a {
    public static final LinkedSetFactory INSTANCE = new LinkedSetFactory();

    public LinkedSetFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // A fresh ordered set per host, starting at capacity 1 and growing as addresses are added.
        return new LinkedHashSet<>(1);
    }
}
