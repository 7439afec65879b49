/*
 * Lazily formats "host=<host>, port=<port>" straight from the host string without any lookup, e.g.
 * "host=example.com, port=443".
 */
package app.net.okhttp;

import kotlin.jvm.internal.Lambda;

public final class HostPortMessage extends Lambda implements kotlin.jvm.functions.Function0 {
    public final String host;
    public final int port;

    public HostPortMessage(String host, int port) {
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
