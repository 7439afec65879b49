/*
 * Predicate for removeAll matching elements equal to the captured network; equality is by network
 * id, and a null element is rejected by checkNotNullParameter.
 */
package app.net.monitor;

import android.net.Network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkEqualFilter extends Lambda implements Function1 {
    public final Network network;

    public NetworkEqualFilter(Network network) {
        super(1);
        this.network = network;
    }

    @Override
    public Object invoke(Object o) {
        Network network = (Network) o;
        Intrinsics.checkNotNullParameter(network, "it");
        return Intrinsics.areEqual(network, this.network);
    }
}
