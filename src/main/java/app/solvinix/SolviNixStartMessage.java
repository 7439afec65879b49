/*
 * Supplies the fixed text " solvinix starting return", leading space included, as a zero-argument
 * Kotlin function through one shared static instance.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SolviNixStartMessage extends Lambda<String> implements Function0<String> {
    public static final SolviNixStartMessage INSTANCE = new SolviNixStartMessage();

    public SolviNixStartMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return " solvinix starting return";
    }
}
