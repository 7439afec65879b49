/*
 * Writes one integer under key "a" into the shared connect-start logger when the repository has
 * one. create copies the captured value into a new instance bound to the given scope, invoke runs
 * that copy's body immediately, and invokeSuspend makes the single write after rethrowing any
 * failed result.
 */
package app.analysis;

import app.net.logging.ConnectStartBuilder;
import app.net.logging.LogStartApi;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectApi$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectApiAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // Set once in the constructor and copied into each instance that create builds.
    public final int value;

    public ConnectApiAction(int value, Continuation completion) {
        super(2, completion);
        this.value = value;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ConnectApiAction connectApiAction = new ConnectApiAction(this.value, completion);
        connectApiAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) connectApiAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConnectApiAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure carried in the result is rethrown before any logging happens.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        ConnectStartBuilder connectStartLogger;
        ConnectApiLog connectApiLog = ConnectApiLog.INSTANCE;
        connectStartLogger = AnalysisRepository.holder.getInstance().getConnectStartLogger();
        // A null logger means nothing is written; no finished() check is made before the put, so
        // every run writes.
        if (connectStartLogger != null) {
            new LogStartApi(this.value);
            connectStartLogger.put("a", this.value);
        }
        return Unit.INSTANCE;
    }
}
