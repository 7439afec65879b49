/*
 * Coroutine body that asks the connection overview logger to record a retry through putRetryCount.
 * It does nothing when AnalysisRepository.holder has no such logger. It carries no value of its
 * own, so each run makes at most one putRetryCount call.
 */
package app.analysis;

import app.net.logging.ConnectionLog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$tries$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ReportTries extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    // No fields: the retry is recorded as an event, not as a value.
    public ReportTries(Continuation completion) {
        super(2, completion);
    }

    // Produces the running instance bound to completion and stores the start scope in p$.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        ReportTries reportTriesThread = new ReportTries(completion);
        reportTriesThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) reportTriesThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportTries) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here, before the logger is touched.
        ResultKt.throwOnFailure(obj);
        BuryingPoint instance = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        new Function0() {
            public final Object invoke() {
                Thread thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                return "tries analysis thread id=" + thread.getId();
            }
        };
        ConnectionLog connectionOverviewLogger = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            // This task does not consult shouldSkip before the call; the disconnect logger and
            // session tracker are left alone.
            connectionOverviewLogger.putRetryCount();
        }
        return Unit.INSTANCE;
    }
}
