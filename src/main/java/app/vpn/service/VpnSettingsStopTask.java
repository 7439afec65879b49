/*
 * Coroutine body that stops the VPN service reached through the captured SmoothCastingUpdate,
 * using STOP_REASON_ESTABLISH_ERROR_GUARD. create makes a new instance with the same
 * SmoothCastingUpdate for the given continuation, and invoke runs create and then invokeSuspend
 * with Unit. With no suspension point inside, invokeSuspend completes in one step and returns
 * Unit.
 */
package app.vpn.service;

import com.miderex.core.BaseVpnService;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$changeVpnSettings$1$2", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class VpnSettingsStopTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService.SmoothCastingUpdate smoothCastingUpdate;

    public VpnSettingsStopTask(BaseVpnService.SmoothCastingUpdate smoothCastingUpdate, Continuation continuation) {
        super(2, continuation);
        this.smoothCastingUpdate = smoothCastingUpdate;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        VpnSettingsStopTask vpnSettingsStopTask = new VpnSettingsStopTask(this.smoothCastingUpdate, continuation);
        return (Continuation<Unit>) (Continuation) vpnSettingsStopTask;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((VpnSettingsStopTask) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure carried in the resume value is thrown here, ahead of stopVpn, so the stop is
        // skipped in that case.
        ResultKt.throwOnFailure(obj);
        String tag = BaseVpnService.TAG;
        PollExitMessage message = PollExitMessage.INSTANCE;
        this.smoothCastingUpdate.getVpn().stopVpn(BaseVpnService.STOP_REASON_ESTABLISH_ERROR_GUARD);
        return Unit.INSTANCE;
    }
}
