/*
 * Predicate for removeAll that returns true for the element equal to the captured network; Network
 * equality compares the underlying network id, so a different Network object for the same network
 * still matches.
 */
package app.net.monitor;

import android.net.Network;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LostNetworkFilter extends Lambda implements Function1 {
    public final Network network;

    public LostNetworkFilter(Network network) {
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
