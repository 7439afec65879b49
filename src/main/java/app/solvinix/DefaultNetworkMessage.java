/*
 * Supplies the fixed text "Local resolved by default network" as a zero-argument Kotlin function
 * through one static instance, which NetworkResolver picks up after its cached network answers.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultNetworkMessage extends Lambda<String> implements Function0<String> {
    public static final DefaultNetworkMessage INSTANCE = new DefaultNetworkMessage();

    public DefaultNetworkMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Local resolved by default network";
    }
}
