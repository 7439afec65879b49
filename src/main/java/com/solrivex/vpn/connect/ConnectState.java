/*
 * Groups two ConnectStats objects and a running flag for one connection. Both stats objects are
 * created with the state and never replaced, so callers update them in place through their
 * setters, and setDebug keeps no value.
 */
package com.solrivex.vpn.connect;

public final class ConnectState {

    private ConnectStats primaryStats = new ConnectStats();
    private boolean running;
    private ConnectStats secondaryStats = new ConnectStats();

    public final ConnectStats getPrimaryStats() {
        return primaryStats;
    }

    public final boolean isRunning() {
        return running;
    }

    public final ConnectStats getSecondaryStats() {
        return secondaryStats;
    }

    public final void setDebug(boolean debug) {
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }
}
