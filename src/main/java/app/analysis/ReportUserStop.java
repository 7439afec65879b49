/*
 * Coroutine body that marks the current disconnect record with status 0, through the disconnect
 * logger from AnalysisRepository.holder. It does nothing when no disconnect logger exists. It
 * mirrors the change-VPN body, which writes status 1 through the same call, so the two bodies
 * leave different status values.
 */
package app.analysis;

import app.net.logging.DisconnectBuilder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$userStop$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ReportUserStop extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    // Takes no data; the status value is fixed in the body.
    public ReportUserStop(Continuation completion) {
        super(2, completion);
    }

    // Produces the running instance bound to completion and stores the start scope in p$.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        ReportUserStop reportUserStopThread = new ReportUserStop(completion);
        reportUserStopThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) reportUserStopThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportUserStop) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown here, before the status is written.
        ResultKt.throwOnFailure(obj);
        BuryingPoint instance = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        new Function0() {
            public final Object invoke() {
                Thread thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                return "userStop analysis thread id=" + thread.getId();
            }
        };
        DisconnectBuilder disconnectLogger = AnalysisRepository.holder.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            // Written with no shouldSkip check in this task, unlike the put calls in the id report
            // bodies.
            disconnectLogger.putStatus(0);
        }
        return Unit.INSTANCE;
    }
}
