package com.solrivex.vpn.di;

import com.solrivex.vpn.connect.VpnModel;

/**
 * Exposes the VPN model to classes that are not injected.
 */
public interface VpnEntryPoint {
    /**
     * Lets code that is not injected obtain the VpnModel without constructor injection.
     */
    VpnModel getVpnConnect();
}
