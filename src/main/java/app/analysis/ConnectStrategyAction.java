/*
 * Writes one integer under key "p" into the shared connect-start logger when the repository has
 * one. create copies the captured value into a new instance bound to the given scope, invoke runs
 * it at once, and invokeSuspend makes the single write after rethrowing any failed result.
 */
package app.analysis;

import app.net.logging.ConnectStartBuilder;
import app.net.logging.LogStartStrategy;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$connectStrategy$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectStrategyAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // Set in the constructor and carried into every copy create makes.
    public final int value;

    public ConnectStrategyAction(int value, Continuation completion) {
        super(2, completion);
        this.value = value;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        ConnectStrategyAction connectStrategyAction = new ConnectStrategyAction(this.value, completion);
        connectStrategyAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) connectStrategyAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConnectStrategyAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown here, before the logger is read.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        ConnectStartBuilder connectStartLogger;
        ConnectStrategyLog connectStrategyLog = ConnectStrategyLog.INSTANCE;
        connectStartLogger = AnalysisRepository.holder.getInstance().getConnectStartLogger();
        if (connectStartLogger != null) {
            new LogStartStrategy(this.value);
            // Written with no finished() check; DisconnectEndAction also uses key "p", but on the
            // disconnect log, not this one.
            connectStartLogger.put("p", this.value);
        }
        return Unit.INSTANCE;
    }
}
