package com.solrivex.vpn.di;

import com.solrivex.vpn.VpnControl;
import com.solrivex.vpn.connect.VpnModel;

import g.b.g_2;

public final class ConnectionProvider implements g.b.c<VpnModel> {

    /**
     * Wraps the given controller in a new VpnModel on every call; nothing is cached here.
     */
    public static VpnModel provideConnection(VpnModule instance, VpnControl vpnConnect) {
        VpnModel vpnModel = instance.createConnection(vpnConnect);
        g_2.d(vpnModel);
        return vpnModel;
    }
}
