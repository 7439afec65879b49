package app.net.okhttp;

import java.net.InetAddress;

import i.f0.d.n_2;

public final class AddressPortLocalMessage extends n_2 implements i.f0.c.a {
    public final InetAddress $address;
    public final int $port;

    public AddressPortLocalMessage(InetAddress inetAddress, int port) {
        super(0);
        this.$address = inetAddress;
        this.$port = port;
    }

    /**
     * Only the remote address and port appear. getHostName may trigger a reverse DNS lookup for a
     * numeric address.
     */
    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("host=");
        sb.append(this.$address.getHostName());
        sb.append(", port=");
        sb.append(this.$port);
        return sb.toString();
    }
}
