/*
 * Closes the connection overview log as a successful attempt: it marks success, records the total
 * time and whether VpnManager's server list is empty, then calls finish(). Unlike the two failure
 * actions it calls neither putRetryCount nor putDuration. Nothing is written when the repository
 * has no overview logger.
 */
package app.analysis;

import app.net.logging.ConnectionLog;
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

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$success$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class SuccessAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    public SuccessAction(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        SuccessAction successAction = new SuccessAction(completion);
        successAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) successAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SuccessAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before the log is touched.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        ConnectionLog connectionLog;
        SuccessThreadLog successThreadLog = SuccessThreadLog.INSTANCE;
        connectionLog = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionLog != null) {
            connectionLog.putSuccess(true);
            connectionLog.putTotalTime();
            // Receives true when the server list is empty, the same flag ProxyAllLog prints.
            connectionLog.putPermitted(VpnManager.INSTANCE.isServerListEmpty());
            // Called last, after the success flag and timings are recorded.
            connectionLog.finish();
        }
        return Unit.INSTANCE;
    }
}
