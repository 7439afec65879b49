/*
 * Builds the VPN controller and the model wrapping it. The report listener is attached before init
 * runs, so it is registered by the time initialisation with the application happens, and each
 * createConnection call wraps the given control in a new VpnModel.
 */
package com.solrivex.vpn.di;

import com.solrivex.tool.util.AppContext;
import com.solrivex.vpn.VpnController;
import com.solrivex.vpn.VpnControl;
import com.solrivex.vpn.VpnReportListener;
import com.solrivex.vpn.connect.VpnModel;

public final class VpnModule {

    public final VpnControl createVpnConnect() {
        VpnController controller = new VpnController();
        controller.addListener(new VpnReportListener(controller));
        controller.init(AppContext.INSTANCE.getApplication());
        return controller;
    }

    public final VpnModel createConnection(VpnControl vpnConnect) {
        return new VpnModel(vpnConnect);
    }
}
