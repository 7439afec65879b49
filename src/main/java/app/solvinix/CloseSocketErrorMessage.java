/*
 * Supplies the fixed text "close socket error" as a zero-argument Kotlin function, shared through
 * one static instance so callers never allocate a new one.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloseSocketErrorMessage extends Lambda<String> implements Function0<String> {
    public static final CloseSocketErrorMessage INSTANCE = new CloseSocketErrorMessage();

    public CloseSocketErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "close socket error";
    }
}
