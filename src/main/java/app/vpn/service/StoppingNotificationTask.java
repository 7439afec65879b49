/*
 * Coroutine body that shows the stopping notification of the VPN service held by the captured
 * StopVpnCleanup, but only when notifications are enabled and the all-time notification has
 * already been shown. create copies the captured cleanup into a fresh instance bound to a new
 * continuation. invoke calls create and then invokeSuspend in one go. invokeSuspend contains no
 * suspension point, so the body always finishes in a single step.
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

@DebugMetadata(c = "com.miderex.core.BaseVpnService$stopVpn$2$1", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class StoppingNotificationTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService.StopVpnCleanup stopVpnCleanup;

    public StoppingNotificationTask(BaseVpnService.StopVpnCleanup stopVpnCleanup, Continuation continuation) {
        super(2, continuation);
        this.stopVpnCleanup = stopVpnCleanup;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        StoppingNotificationTask stoppingNotificationTask = new StoppingNotificationTask(this.stopVpnCleanup, continuation);
        return (Continuation<Unit>) (Continuation) stoppingNotificationTask;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((StoppingNotificationTask) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resumed value carries a failure, so the notification is skipped in that
        // case.
        ResultKt.throwOnFailure(obj);
        if (this.stopVpnCleanup.getVpn().getEnableNotification() && this.stopVpnCleanup.getVpn().getHasShownAllTimeNotification()) {
            BaseVpnService baseVpnService = this.stopVpnCleanup.getVpn();
            // Passes the service's own mConfigureIntent field to showStoppingNotification.
            baseVpnService.showStoppingNotification(baseVpnService.mConfigureIntent);
        }
        return Unit.INSTANCE;
    }
}
