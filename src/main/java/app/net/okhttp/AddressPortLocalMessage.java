/*
 * Lazily formats "host=<name>, port=<port>" for a socket to an address with a local bind address,
 * which the text leaves out. getHostName may do a reverse lookup at invoke time when the address
 * carries no name.
 */
package app.net.okhttp;

import java.net.InetAddress;

import kotlin.jvm.internal.Lambda;

public final class AddressPortLocalMessage extends Lambda implements kotlin.jvm.functions.Function0 {
    public final InetAddress address;
    public final int port;

    public AddressPortLocalMessage(InetAddress inetAddress, int port) {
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
