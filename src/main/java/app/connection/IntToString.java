/*
 * A one-argument function that turns an Integer into its decimal string, for example 42 into "42";
 * a null input gives "null".
 */
package app.connection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToString extends Lambda implements Function1 {
    public static final IntToString INSTANCE
            = new IntToString();

    public IntToString() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        return String.valueOf((Integer) value);
    }
}
