/*
 * Builds a message giving the disconnect builder's entry count and its current JSON, both read
 * only when invoke() runs.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class DisconnectMapSizeError implements Function0<Object> {
    public final DisconnectBuilder disconnect;

    public DisconnectMapSizeError(DisconnectBuilder disconnect) {
        this.disconnect = disconnect;
    }

    @Override
    public Object invoke() {
        return "map key size is " + disconnect.entries.size() + " not in a correct state " + disconnect.toJson();
    }
}
