/*
 * Deferred action that, each time it is invoked, asks the service returned by the captured
 * SmoothCastingUpdate's getVpn() to stop with STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS, then returns
 * Unit.
 */
package app.vpn.service;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StopVpnAction extends Lambda<Unit> implements Function0<Unit> {
    public final BaseVpnService.SmoothCastingUpdate smoothCastingUpdate;

    public StopVpnAction(BaseVpnService.SmoothCastingUpdate smoothCastingUpdate) {
        super(0);
        this.smoothCastingUpdate = smoothCastingUpdate;
    }

    @Override
    public final Unit invoke() {
        this.smoothCastingUpdate.getVpn().stopVpn(BaseVpnService.STOP_REASON_ESTABLISH_ERROR_TUN2SOCKS);
        return Unit.INSTANCE;
    }
}
