/*
 * Lazily formats "host=<name>, port=<port>" for an address target; an address named example.com
 * with port 443 gives "host=example.com, port=443". getHostName may perform a reverse lookup when
 * invoked.
 */
package app.net.okhttp;

import java.net.InetAddress;

import kotlin.jvm.internal.Lambda;

public final class AddressPortMessage extends Lambda implements kotlin.jvm.functions.Function0 {
    public final InetAddress address;
    public final int port;

    public AddressPortMessage(InetAddress inetAddress, int port) {
        super(0);
        this.address = inetAddress;
        this.port = port;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("host=");
        sb.append(this.address.getHostName());
        sb.append(", port=");
        sb.append(this.port);
        return sb.toString();
    }
}
