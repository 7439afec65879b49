/*
 * Supplies the fixed text "connect error" as a zero-argument Kotlin function, shared by every
 * caller through the one static instance.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectErrorMessage extends Lambda<String> implements Function0<String> {
    public static final ConnectErrorMessage INSTANCE = new ConnectErrorMessage();

    public ConnectErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "connect error";
    }
}
