/*
 * Completes and reports the disconnect record held by the shared disconnect logger. It fills in
 * the elapsed time since the logger's startTime, four timing values from an optional
 * ConnectTiming, an optional status and a flag from VpnManager's server list. It then either hands
 * the JSON to the logger's end callback or disables the logger when the entry count does not match
 * its capacity. StartAction sets the startTime used here, so it has to run first for the elapsed
 * value to mean anything. Nothing happens when the repository has no disconnect logger.
 */
package app.analysis;

import app.net.logging.DisconnectBuilder;
import app.net.logging.DisconnectMapSizeError;
import com.miderex.core.model.ConnectTiming;
import com.miderex.sdk.control.VpnManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$disconnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class DisconnectEndAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // May be null; each timing read below checks it before use.
    public final ConnectTiming info;
    // Only the value 4 has an effect, adding a status entry.
    public final int reason;

    public DisconnectEndAction(ConnectTiming connectTiming, int reason, Continuation completion) {
        super(2, completion);
        this.info = connectTiming;
        this.reason = reason;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        DisconnectEndAction disconnectEndAction = new DisconnectEndAction(this.info, this.reason, completion);
        disconnectEndAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) disconnectEndAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DisconnectEndAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        DisconnectBuilder disconnectBuilder;
        DisconnectThreadLog disconnectThreadLog = DisconnectThreadLog.INSTANCE;
        disconnectBuilder = AnalysisRepository.holder.getInstance().getDisconnectLogger();
        if (disconnectBuilder != null) {
            if (!disconnectBuilder.finished()) {
                // Elapsed milliseconds since the startTime that StartAction stored; for example, a
                // startTime of 1000 and a current time of 4500 gives 3500.
                disconnectBuilder.put("d", System.currentTimeMillis() - disconnectBuilder.startTime);
            }
            Long l = null;
            // missing timing values are reported as -1
            ConnectTiming connectTiming = this.info;
            // The timing's startTime goes under "mr"; the next three steps do the same for
            // connectTime as "rt", handshakeTime as "mt" and finishTime as "tt".
            Long reconnectCount = connectTiming != null ? Boxing.boxLong(connectTiming.startTime) : null;
            if (!disconnectBuilder.finished()) {
                disconnectBuilder.put("mr", reconnectCount != null ? reconnectCount.longValue() : -1L);
            }
            ConnectTiming connectTiming2 = this.info;
            Long reconnectTime = connectTiming2 != null ? Boxing.boxLong(connectTiming2.connectTime) : null;
            if (!disconnectBuilder.finished()) {
                disconnectBuilder.put("rt", reconnectTime != null ? reconnectTime.longValue() : -1L);
            }
            ConnectTiming connectTiming3 = this.info;
            Long multiIpReconnectTime = connectTiming3 != null ? Boxing.boxLong(connectTiming3.handshakeTime) : null;
            if (!disconnectBuilder.finished()) {
                disconnectBuilder.put("mt", multiIpReconnectTime != null ? multiIpReconnectTime.longValue() : -1L);
            }
            ConnectTiming connectTiming4 = this.info;
            if (connectTiming4 != null) {
                l = Boxing.boxLong(connectTiming4.finishTime);
            }
            if (!disconnectBuilder.finished()) {
                disconnectBuilder.put("tt", l != null ? l.longValue() : -1L);
            }
            int reason = this.reason;
            // For any other reason no status entry is made, so the final entry count depends on
            // the reason.
            if (reason == 4) {
                disconnectBuilder.putStatus(reason);
            }
            // Written without a finished() check: 1 when the server list is not empty and 0 when
            // it is, the inverse of what the connection log's putPermitted receives.
            disconnectBuilder.put("p", !VpnManager.INSTANCE.isServerListEmpty() ? 1 : 0);
            if (!disconnectBuilder.finished()) {
                // report only when every expected value has been collected
                if (disconnectBuilder.entries.size() == disconnectBuilder.capacity) {
                    // The JSON form goes to the end callback; with a capacity of 8, eight entries
                    // send the record and seven do not.
                    disconnectBuilder.end.invoke(disconnectBuilder.toJson());
                } else {
                    // A mismatched count turns the logger off instead of sending an incomplete
                    // record.
                    disconnectBuilder.enabled = false;
                    new DisconnectMapSizeError(disconnectBuilder);
                }
            }
        }
        ProxyAllLog proxyAllLog = ProxyAllLog.INSTANCE;
        return Unit.INSTANCE;
    }
}
