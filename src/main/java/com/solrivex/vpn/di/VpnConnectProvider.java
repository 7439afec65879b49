package com.solrivex.vpn.di;

import com.solrivex.vpn.VpnControl;

import g.b.g_2;

public final class VpnConnectProvider implements g.b.c<VpnControl> {

    /**
     * Static factory that returns the controller built by the given module.
     */
    public static VpnControl provideVpnConnect(VpnModule instance) {
        VpnControl vpnControl = instance.createVpnConnect();
        g_2.d(vpnControl);
        return vpnControl;
    }
}
