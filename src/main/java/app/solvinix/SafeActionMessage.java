/*
 * Supplies the fixed text "safe action" as a zero-argument Kotlin function through one shared
 * static instance.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SafeActionMessage extends Lambda<String> implements Function0<String> {
    public static final SafeActionMessage INSTANCE = new SafeActionMessage();

    public SafeActionMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "safe action";
    }
}
