/*
 * Closes the connection overview log as a failed attempt when the server list could not be
 * fetched. It bumps the retry count, writes "c" and "v" as -1 and "e" as 1, each only while
 * finished() is false. It then marks failure with a duration of -1, records the total time and
 * whether VpnManager's server list is empty, and calls finish(). EstablishFailAction runs the same
 * closing sequence but writes "e" as 2 and leaves "c" and "v" alone.
 */
package app.analysis;

import app.net.logging.ConnectionLog;
import app.net.logging.LogConnectionAttemptCount;
import app.net.logging.LogConnectionCount;
import app.net.logging.LogConnectionVersion;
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

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$fetchServersFail$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class FetchServersFailAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    public FetchServersFailAction(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        FetchServersFailAction fetchServersFailAction = new FetchServersFailAction(completion);
        fetchServersFailAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) fetchServersFailAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchServersFailAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result is rethrown before any logging.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        FetchServersFailLog fetchServersFailLog = FetchServersFailLog.INSTANCE;
        ConnectionLog connectionLog;
        connectionLog = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionLog != null) {
            // Runs without a finished() check, ahead of the guarded writes.
            connectionLog.putRetryCount();
            if (!connectionLog.finished()) {
                // -1 here matches the default that StartAction seeds for "c", so a fetch failure
                // leaves no real count.
                connectionLog.put("c", -1);
                new LogConnectionCount(-1);
            }
            if (!connectionLog.finished()) {
                // 1 marks this failure path, as against 2 from EstablishFailAction and 0 seeded by
                // StartAction.
                connectionLog.put("e", 1);
                new LogConnectionAttemptCount(1);
            }
            if (!connectionLog.finished()) {
                connectionLog.put("v", -1);
                new LogConnectionVersion(-1);
            }
            // The closing calls run unguarded, and finish() is last so it comes after every value
            // is recorded.
            connectionLog.putSuccess(false);
            connectionLog.putDuration(-1L);
            connectionLog.putTotalTime();
            connectionLog.putPermitted(VpnManager.INSTANCE.isServerListEmpty());
            connectionLog.finish();
        }
        return Unit.INSTANCE;
    }
}
