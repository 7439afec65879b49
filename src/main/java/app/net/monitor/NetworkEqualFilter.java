package app.net.monitor;

import android.net.Network;

import i.f0.c.l_2;
import i.f0.d.m_2;
import i.f0.d.n_2;

/**
 * True for elements equal to the given network; onLost uses it to drop that network.
 */
public final class NetworkEqualFilter extends n_2 implements l_2 {
    public final Network $network;

    public NetworkEqualFilter(Network network) {
        super(1);
        this.$network = network;
    }

    @Override
    public Object e(Object o) {
        Network network = (Network) o;
        m_2.e(network, "it");
        return m_2.a(network, this.$network);
    }
}
