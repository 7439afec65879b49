/*
 * Builds a message giving the connect-start builder's entry count and its current JSON, both read
 * only when invoke() runs.
 */
package app.net.logging;

import kotlin.jvm.functions.Function0;

public final class LogStartMapSizeError implements Function0<Object> {
    public final ConnectStartBuilder builder;

    public LogStartMapSizeError(ConnectStartBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Object invoke() {
        return "map key size is " + builder.entries.size() + " not in a correct state " + builder.toJson();
    }
}
