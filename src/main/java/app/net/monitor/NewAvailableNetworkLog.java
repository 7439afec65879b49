/*
 * Lazily formats "new available network=<network>", e.g. "new available network=100", since
 * Network prints its id.
 */
package app.net.monitor;

import android.net.Network;

import kotlin.jvm.internal.Lambda;

public final class NewAvailableNetworkLog extends Lambda implements kotlin.jvm.functions.Function0 {
    public final Network network;

    public NewAvailableNetworkLog(Network network) {
        super(0);
        this.network = network;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("new available network=");
        sb.append(this.network);
        return sb.toString();
    }
}
