package app.dns;

import i.f0.c.a;
import i.f0.d.n_2;

public final class SmallBufferFactory extends n_2 implements a {
    public static final SmallBufferFactory INSTANCE = new SmallBufferFactory();

    public SmallBufferFactory() {
        super(0);
    }

    /**
     * Returns the same fixed message text on every call.
     */
    @Override
    public Object invoke() {
        return "create a new object";
    }
}
