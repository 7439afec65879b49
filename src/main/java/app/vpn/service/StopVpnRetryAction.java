/*
 * Zero-argument action that stops the VPN service reached through the captured ProxyAppsUpdate's
 * getVpn(), passing STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS; nothing runs until invoke, and each
 * call issues a new stop request.
 */
package app.vpn.service;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StopVpnRetryAction extends Lambda<Unit> implements Function0<Unit> {
    public final BaseVpnService.ProxyAppsUpdate proxyAppsUpdate;

    public StopVpnRetryAction(BaseVpnService.ProxyAppsUpdate proxyAppsUpdate) {
        super(0);
        this.proxyAppsUpdate = proxyAppsUpdate;
    }

    @Override
    public final Unit invoke() {
        this.proxyAppsUpdate.getVpn().stopVpn(BaseVpnService.STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS);
        return Unit.INSTANCE;
    }
}
