/*
 * Spreads one integer to four shared loggers taken from the AnalysisRepository singleton: the
 * connection overview log and the disconnect log under "cc", the session tracker's event as
 * countryCode, and the connect-start log under "cc". Each target is skipped when its getter
 * returns null. The overview and disconnect logs accept the value only while finished() is false,
 * whereas the tracker event and the start log are written regardless. create and invoke follow the
 * same copy-then-run pattern as the other actions, so each run starts from a fresh instance
 * carrying the same value.
 */
package app.analysis;

import app.net.logging.ConnectStartBuilder;
import app.net.logging.ConnectionCallback;
import app.net.logging.ConnectionLog;
import app.net.logging.DisconnectBuilder;
import app.net.logging.LogConnectionCountryCode;
import app.net.logging.LogStartCountryCode;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectCount$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectCountAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // Set in the constructor and copied into each fresh instance by create.
    public final int value;

    public ConnectCountAction(int value, Continuation completion) {
        super(2, completion);
        this.value = value;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ConnectCountAction connectCountAction = new ConnectCountAction(this.value, completion);
        connectCountAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) connectCountAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConnectCountAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ConnectionCallback connectionCallback;
        DisconnectBuilder disconnectBuilder;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Any failure in the incoming result is rethrown before the loggers are touched.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        ConnectionLog connectionLog;
        ConnectCountLog connectCountLog = ConnectCountLog.INSTANCE;
        connectionLog = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionLog != null) {
            if (!connectionLog.finished()) {
                connectionLog.put("cc", this.value);
                new LogConnectionCountryCode(this.value);
            }
        }
        disconnectBuilder = AnalysisRepository.holder.getInstance().getDisconnectLogger();
        if (disconnectBuilder != null) {
            // Guarded like the overview log, so a disconnect record that reports finished gets no
            // "cc" entry from here.
            if (!disconnectBuilder.finished()) {
                disconnectBuilder.put("cc", this.value);
            }
        }
        connectionCallback = AnalysisRepository.holder.getInstance().getSessionTracker();
        if (connectionCallback != null) {
            // Stored on the tracker's event object directly rather than through put, with no
            // finished() guard.
            connectionCallback.event.countryCode = this.value;
        }
        ConnectStartBuilder connectStartLogger;
        connectStartLogger = AnalysisRepository.holder.getInstance().getConnectStartLogger();
        if (connectStartLogger != null) {
            new LogStartCountryCode(this.value);
            // Like the other start-logger writes, this put has no finished() check.
            connectStartLogger.put("cc", this.value);
        }
        return Unit.INSTANCE;
    }
}
