/*
 * Builds a text with the connection's proxy host and port and the milliseconds elapsed since
 * startTime, measured each time it is invoked rather than at construction.
 */
package app.solvinix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectTimingMessage extends Lambda<String> implements Function0<String> {
    public final PacketDispatcherStartJob connection;
    public final long startTime;

    public ConnectTimingMessage(PacketDispatcherStartJob connection, long startTime) {
        super(0);
        this.connection = connection;
        this.startTime = startTime;
    }

    @Override
    public final String invoke() {
        // Example: invoked 250 ms after startTime, it gives "host: H, port: P-> 250ms".
        return "host: " + this.connection.proxy.getHost() + ", port: " + this.connection.proxy.getPort() + "-> " + ((int) (System.currentTimeMillis() - this.startTime)) + "ms";
    }
}
