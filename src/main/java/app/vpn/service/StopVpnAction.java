package app.vpn.service;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Plain callback that stops the VPN with code 33, unlike the coroutine tasks, which pass 32.
 */
public final class StopVpnAction extends Lambda<Unit> implements Function0<Unit> {
    public final BaseVpnService.SmoothCastingUpdate this$1;

    public StopVpnAction(BaseVpnService.SmoothCastingUpdate smoothCastingUpdate) {
        super(0);
        this.this$1 = smoothCastingUpdate;
    }

    @Override
    public final Unit invoke() {
        this.this$1.getVpn().stopVpn(33);
        return Unit.INSTANCE;
    }
}
