/*
 * Coroutine body that stops the VPN service reached through the captured ProxyAppsUpdate, using
 * STOP_REASON_ESTABLISH_ERROR_GUARD. create builds a fresh copy holding the same ProxyAppsUpdate
 * for a new continuation, and invoke calls create and then invokeSuspend with Unit. invokeSuspend
 * has no suspension point, so the stop request is issued within the same coroutine step.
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

@DebugMetadata(c = "com.miderex.core.BaseVpnService$changeVpnSettings$2$4", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class VpnSettingsRetryTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService.ProxyAppsUpdate proxyAppsUpdate;

    public VpnSettingsRetryTask(BaseVpnService.ProxyAppsUpdate proxyAppsUpdate, Continuation continuation) {
        super(2, continuation);
        this.proxyAppsUpdate = proxyAppsUpdate;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        VpnSettingsRetryTask vpnSettingsRetryTask = new VpnSettingsRetryTask(this.proxyAppsUpdate, continuation);
        return (Continuation<Unit>) (Continuation) vpnSettingsRetryTask;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((VpnSettingsRetryTask) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, before stopVpn runs, so no stop is requested in
        // that case.
        ResultKt.throwOnFailure(obj);
        String tag = BaseVpnService.TAG;
        PollExitMessageRetry message = PollExitMessageRetry.INSTANCE;
        this.proxyAppsUpdate.getVpn().stopVpn(BaseVpnService.STOP_REASON_ESTABLISH_ERROR_GUARD);
        return Unit.INSTANCE;
    }
}
