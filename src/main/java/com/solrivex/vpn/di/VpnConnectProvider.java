/*
 * Dagger factory that asks VpnModule for a VpnControl on each get and rejects null. The module
 * builds a new, initialised controller on every call.
 */
package com.solrivex.vpn.di;

import com.solrivex.vpn.VpnControl;

import dagger.internal.Preconditions;

public final class VpnConnectProvider implements dagger.internal.Factory<VpnControl> {
    private final VpnModule module;

    public VpnConnectProvider(VpnModule module) {
        this.module = module;
    }

    @Override
    public VpnControl get() {
        return provideVpnConnect(module);
    }

    public static VpnControl provideVpnConnect(VpnModule instance) {
        VpnControl vpnControl = instance.createVpnConnect();
        Preconditions.checkNotNullFromProvides(vpnControl);
        return vpnControl;
    }
}
