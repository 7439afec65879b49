/*
 * Records a known timestamp into two shared connection loggers, running as a coroutine body.
 * create binds a fresh copy to a scope, invoke runs that copy at once, and invokeSuspend does the
 * writes. Both loggers come from the AnalysisRepository singleton, and either may be null, in
 * which case it is skipped. The overview logger takes the value only while finished() reports
 * false, whereas the start logger takes it with no such check.
 */
package app.analysis;

import app.net.logging.ConnectStartBuilder;
import app.net.logging.ConnectionLog;
import app.net.logging.LogConnectionTimestamp;
import app.net.logging.LogStartTimestamp;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$onConfigTimeStamp$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConfigTimeStampAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // Captured at construction and passed into every copy that create makes, so each run writes
    // the same value.
    public final long timestamp;

    public ConfigTimeStampAction(long timestamp, Continuation completion) {
        super(2, completion);
        this.timestamp = timestamp;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        // A new instance per call keeps the captured timestamp and pairs it with the caller's
        // continuation.
        ConfigTimeStampAction configTimeStampAction = new ConfigTimeStampAction(this.timestamp, completion);
        configTimeStampAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) configTimeStampAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body straight away with Unit as the prior result; nothing in the body suspends.
        return ((ConfigTimeStampAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the incoming result holds a failure, so a failed resume writes nothing.
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        ConnectionLog connectionLog;
        ConfigTimeStampLog configTimeStampLog = ConfigTimeStampLog.INSTANCE;
        connectionLog = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        if (connectionLog != null) {
            if (!connectionLog.finished()) {
                // The overview log is written only when it exists and is not yet finished.
                connectionLog.put("ts", this.timestamp);
                new LogConnectionTimestamp(this.timestamp);
            }
        }
        ConnectStartBuilder connectStartLogger;
        connectStartLogger = AnalysisRepository.holder.getInstance().getConnectStartLogger();
        if (connectStartLogger != null) {
            new LogStartTimestamp(this.timestamp);
            // Written with no finished() check, so every run that finds this logger puts "ts"
            // again.
            connectStartLogger.put("ts", this.timestamp);
        }
        return Unit.INSTANCE;
    }
}
