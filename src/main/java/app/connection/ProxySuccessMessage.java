/*
 * A zero-argument function whose invoke always returns the same fixed proxy success text; INSTANCE
 * is one shared copy.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProxySuccessMessage extends Lambda implements Function0 {
    public static final ProxySuccessMessage INSTANCE
            = new ProxySuccessMessage();

    public ProxySuccessMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "proxy server success get allAservers";
    }
}
