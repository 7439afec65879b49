/*
 * Lazily builds the text "network=<network> link properties change" when invoke is called.
 */
package app.net.monitor;

import android.net.Network;

import kotlin.jvm.internal.Lambda;

public final class LinkChangedLog extends Lambda implements kotlin.jvm.functions.Function0 {
    public final Network network;

    public LinkChangedLog(Network network) {
        super(0);
        this.network = network;
    }

    @Override
    public final Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("network=");
        sb.append(this.network);
        sb.append(" link properties change");
        return sb.toString();
    }
}
