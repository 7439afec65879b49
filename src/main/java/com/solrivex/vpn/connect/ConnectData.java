/*
 * Pairs one ServerData with a strategy number and tracks a connected flag and a ping-based
 * priority for it. getPriority looks the server's own priority value up in the VpnUtils ping cache
 * and keeps the result in cachedPriority, so the last reading survives. setPriority can overwrite
 * that reading, but the next getPriority call replaces it again unless the server's priority is 0.
 * Equality and hashing use only serverData and strategy.
 */
package com.solrivex.vpn.connect;

import com.solrivex.vpn.VpnUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectData {
    /**
     * Last ping read from the cache or set through setPriority. It starts at 0 and is only
     * refreshed while the server's priority is non-zero.
     */
    private int cachedPriority;

    private boolean connected;

    private ServerData serverData;

    private int strategy;

    public ConnectData(ServerData serverData, int strategy) {
        Intrinsics.checkNotNullParameter(serverData, "serverData");
        this.serverData = serverData;
        this.strategy = strategy;
    }

    /**
     * Kotlin default-argument constructor: when bit 2 of defaultMask is set, the passed strategy
     * is ignored and 1 is used. For example, mask 2 with strategy 5 gives strategy 1, and mask 0
     * keeps 5.
     */
    public ConnectData(ServerData serverData, int strategy, int defaultMask, DefaultConstructorMarker marker) {
        this(serverData, (defaultMask & 2) != 0 ? 1 : strategy);
    }

    /** The Kotlin default: strategy 1 (this server's city). */
    public ConnectData(ServerData serverData) {
        this(serverData, 1);
    }

    /** Names the screens use: getSettings/getInfo for getServerData, getSignal/getSortIndex for getPriority. */
    public final ServerData getSettings() {
        return serverData;
    }

    public final ServerData getInfo() {
        return serverData;
    }

    public final int getSignal() {
        return getPriority();
    }

    public final int getSortIndex() {
        return getPriority();
    }

    public final boolean isConnected() {
        return connected;
    }

    public final ServerData getServerData() {
        return serverData;
    }

    /**
     * The server's priority serves as the cache key. A key of 0 skips the lookup and returns
     * whatever value is held already, which may come from setPriority.
     */
    public final int getPriority() {
        if (serverData.getPriority() != 0) {
            Integer cachedPing = VpnUtils.INSTANCE.getPingCache().get(serverData.getPriority());
            // A missing cache entry resets the value to 0 rather than keeping the previous
            // reading.
            cachedPriority = cachedPing != null ? cachedPing.intValue() : 0;
        }
        return cachedPriority;
    }

    public final int getStrategy() {
        return strategy;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final void setServerData(ServerData serverData) {
        Intrinsics.checkNotNullParameter(serverData, "<set-?>");
        this.serverData = serverData;
    }

    public final void setPriority(int priority) {
        cachedPriority = priority;
    }

    @Override
    public boolean equals(Object other) {
        // connected and cachedPriority are left out, so two entries that differ only in ping or
        // connection state compare equal.
        if (this != other) {
            if (other instanceof ConnectData) {
                ConnectData connectData = (ConnectData) other;
                if (Intrinsics.areEqual(serverData, connectData.serverData) && strategy == connectData.strategy) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ServerData serverData = this.serverData;
        // Built from the same two fields as equals, as 31 * serverData hash + strategy, which
        // keeps hash-based collections consistent.
        return ((serverData != null ? serverData.hashCode() : 0) * 31) + this.strategy;
    }

    @Override
    public String toString() {
        return "ConnectData(serverData=" + serverData + ", strategy=" + strategy + ")";
    }
}
