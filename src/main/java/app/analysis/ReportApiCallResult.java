/*
 * Coroutine body that BuryingPoint.reportApiCall launches; after rethrowing a failed resume result
 * it finishes with Unit, writing to no logger, tracker or database.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$apiCallResult$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ReportApiCallResult extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set by create to the start scope; the body does not read it.
    public CoroutineScope p$;

    // Carries no data, so the api name given to reportApiCall does not reach this task.
    public ReportApiCallResult(Continuation completion) {
        super(2, completion);
    }

    // Creates the running instance bound to completion; with no fields to copy, it differs from
    // the template only in p$ and its completion.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        ReportApiCallResult reportApiCallResultThread = new ReportApiCallResult(completion);
        reportApiCallResultThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) reportApiCallResultThread;
    }

    // Direct Function2 entry: builds a fresh instance and runs the body once with Unit.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportApiCallResult) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        BuryingPoint instance = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        new Function0() {
            public final Object invoke() {
                Thread thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                return "apiCallResult analysis thread id=" + thread.getId();
            }
        };
        return Unit.INSTANCE;
    }
}
