/*
 * Lazily formats "host=<host>, port=<port>" from a host string for a socket that also has a local
 * bind address, which the text omits.
 */
package app.net.okhttp;

import kotlin.jvm.internal.Lambda;

public final class HostPortLocalMessage extends Lambda implements kotlin.jvm.functions.Function0 {
    public final String host;
    public final int port;

    public HostPortLocalMessage(String host, int port) {
        super(0);
        this.host = host;
        this.port = port;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("host=");
        sb.append(this.host);
        sb.append(", port=");
        sb.append(this.port);
        return sb.toString();
    }
}
