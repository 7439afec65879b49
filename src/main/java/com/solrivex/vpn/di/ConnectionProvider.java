/*
 * Dagger factory that builds a VpnModel. On each get it takes a VpnControl from the injected
 * provider, has VpnModule wrap it, and rejects a null result. Whether the VpnControl is shared
 * depends on the scope of the provider passed in.
 */
package com.solrivex.vpn.di;

import com.solrivex.vpn.VpnControl;
import com.solrivex.vpn.connect.VpnModel;

import dagger.internal.Preconditions;

public final class ConnectionProvider implements dagger.internal.Factory<VpnModel> {
    private final VpnModule module;
    private final javax.inject.Provider<VpnControl> vpnConnectProvider;

    public ConnectionProvider(VpnModule module, javax.inject.Provider<VpnControl> vpnConnectProvider) {
        this.module = module;
        this.vpnConnectProvider = vpnConnectProvider;
    }

    @Override
    public VpnModel get() {
        // The provider is asked again on every call, not once at construction.
        return provideConnection(module, vpnConnectProvider.get());
    }

    public static VpnModel provideConnection(VpnModule instance, VpnControl vpnConnect) {
        VpnModel vpnModel = instance.createConnection(vpnConnect);
        // Throws a NullPointerException if the module method returned null, so callers never
        // receive null.
        Preconditions.checkNotNullFromProvides(vpnModel);
        return vpnModel;
    }
}
