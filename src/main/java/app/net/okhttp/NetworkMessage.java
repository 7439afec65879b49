/*
 * Lazily formats "network is <network>" for each value the network LiveData delivers, or "network
 * is null" for a null value.
 */
package app.net.okhttp;

import android.net.Network;

import kotlin.jvm.internal.Lambda;

public final class NetworkMessage extends Lambda implements kotlin.jvm.functions.Function0 {
    public final Network network;

    public NetworkMessage(Network network) {
        super(0);
        this.network = network;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("network is ");
        sb.append(this.network);
        return sb.toString();
    }
}
