/*
 * Same as IntToString: turns an Integer into its decimal string, for example 7 into "7"; a null
 * input gives "null".
 */
package app.connection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IntToStringAlt extends Lambda implements Function1 {
    public static final IntToStringAlt INSTANCE
            = new IntToStringAlt();

    public IntToStringAlt() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        return String.valueOf((Integer) value);
    }
}
