package app.net.okhttp;

import android.net.Network;

import i.f0.d.n_2;

/**
 * Message text for a network change; invoke gives "network is " followed by the Network's string
 * form.
 */
public final class NetworkMessage extends n_2 implements i.f0.c.a {
    public final Network $network;

    public NetworkMessage(Network network) {
        super(0);
        this.$network = network;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("network is ");
        sb.append(this.$network);
        return sb.toString();
    }
}
