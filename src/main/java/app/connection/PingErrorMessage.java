/*
 * A zero-argument function whose invoke always returns the same fixed ping error text; INSTANCE is
 * one shared copy.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PingErrorMessage extends Lambda implements Function0 {
    public static final PingErrorMessage INSTANCE
            = new PingErrorMessage();

    public PingErrorMessage() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "test ping error";
    }
}
