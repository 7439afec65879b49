/*
 * Closes the connection overview log as a failed attempt when establishing the service fails. It
 * bumps the retry count, records "e" as 2, marks failure with a duration of -1, records the total
 * time and whether VpnManager's server list is empty, and then calls finish().
 * FetchServersFailAction follows the same closing sequence with "e" as 1, and StartAction seeds
 * "e" as 0.
 */
package app.analysis;

import app.net.logging.ConnectionLog;
import app.net.logging.LogConnectionAttemptCount;
import com.miderex.sdk.control.VpnManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$establishServiceFail$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class EstablishFailAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    public EstablishFailAction(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        EstablishFailAction establishFailAction = new EstablishFailAction(completion);
        establishFailAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) establishFailAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((EstablishFailAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before the log is touched.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        EstablishFailThreadLog establishFailThreadLog = EstablishFailThreadLog.INSTANCE;
        ConnectionLog connectionLog;
        connectionLog = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionLog != null) {
            // Called before and outside the finished() check, so the retry count is updated even
            // when finished() would report true.
            connectionLog.putRetryCount();
            if (!connectionLog.finished()) {
                connectionLog.put("e", 2);
                new LogConnectionAttemptCount(2);
            }
            // These calls and finish() run with no finished() check; finish() comes last, after
            // every value has been written.
            connectionLog.putSuccess(false);
            connectionLog.putDuration(-1L);
            connectionLog.putTotalTime();
            // Receives true when the server list is empty.
            connectionLog.putPermitted(VpnManager.INSTANCE.isServerListEmpty());
            connectionLog.finish();
        }
        return Unit.INSTANCE;
    }
}
