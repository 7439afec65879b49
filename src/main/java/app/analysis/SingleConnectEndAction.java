/*
 * Coroutine body for the single-connect-end event that, when run, only rethrows a failed result
 * and returns Unit, changing no logger state. create builds a fresh instance bound to the given
 * scope, and invoke runs that instance's body at once with Unit as the prior result.
 */
package app.analysis;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$singleConnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class SingleConnectEndAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // Scope assigned by create; the body does not read it.
    public CoroutineScope p$;

    public SingleConnectEndAction(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        SingleConnectEndAction singleConnectEndAction = new SingleConnectEndAction(completion);
        singleConnectEndAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) singleConnectEndAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SingleConnectEndAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown here; otherwise the call completes with Unit.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        SingleConnectEndLog singleConnectEndLog = SingleConnectEndLog.INSTANCE;
        return Unit.INSTANCE;
    }
}
