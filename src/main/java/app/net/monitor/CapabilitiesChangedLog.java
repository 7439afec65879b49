/*
 * Lazily builds the text "network=<network> capabilities change"; the string is only produced when
 * invoke runs.
 */
package app.net.monitor;

import android.net.Network;

import kotlin.jvm.internal.Lambda;

public final class CapabilitiesChangedLog extends Lambda implements kotlin.jvm.functions.Function0 {
    public final Network network;

    public CapabilitiesChangedLog(Network network) {
        super(0);
        this.network = network;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("network=");
        sb.append(this.network);
        sb.append(" capabilities change");
        return sb.toString();
    }
}
