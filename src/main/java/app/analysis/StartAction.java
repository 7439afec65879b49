/*
 * Opens a new analysis session across the four shared loggers. A fresh session id is generated
 * first, and any overview log that is still started is disabled and released. An overview log that
 * is not started is then seeded with default entries and marked started, and the disconnect log,
 * session tracker and connect-start log each receive the same id. The startTime set on the
 * disconnect log is what DisconnectEndAction later subtracts to get "d", and the seeded "e", "c"
 * and "v" entries are the ones the failure actions overwrite.
 */
package app.analysis;

import app.net.logging.ConnectStartBuilder;
import app.net.logging.ConnectionCallback;
import app.net.logging.ConnectionLog;
import app.net.logging.DisconnectBuilder;
import app.net.logging.LogConnectionUser;
import app.net.logging.LogStartSessionId;
import app.net.logging.SessionHolder;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$start$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class StartAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;

    public StartAction(Continuation completion) {
        super(2, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        StartAction startAction = new StartAction(completion);
        startAction.p$ = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) startAction;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StartAction) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        BuryingPoint buryingPoint = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        DisconnectBuilder disconnectBuilder;
        ConnectStartBuilder connectStartLogger;
        ConnectionLog connectionOverviewLogger;
        StartThreadLog startThreadLog = StartThreadLog.INSTANCE;
        // Has to come before any read of SessionHolder.sessionId so that all four loggers share
        // the new id.
        SessionHolder.INSTANCE.generateSessionId();
        connectionOverviewLogger = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        // a previous session that is still open gets released first
        if (connectionOverviewLogger != null && connectionOverviewLogger.started) {
            connectionOverviewLogger.enabled = false;
            connectionOverviewLogger.release();
        }
        // The logger is fetched again after the release rather than reusing the earlier reference.
        connectionOverviewLogger = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
        // The combined test passes exactly when started is false: if started were true, the last
        // clause fails whatever the rest gives.
        if (connectionOverviewLogger != null && (!connectionOverviewLogger.started || !connectionOverviewLogger.finished()) && !connectionOverviewLogger.started) {
            // The assignment stores the id on the logger and also yields it as the value for "u".
            connectionOverviewLogger.put("u", connectionOverviewLogger.sessionId = SessionHolder.sessionId);
            // "e" starts at 0 and "c", "v" and "d" at -1; the failure actions later replace "e"
            // with 1 or 2.
            connectionOverviewLogger.put("e", 0);
            connectionOverviewLogger.put("c", -1);
            connectionOverviewLogger.put("v", -1);
            connectionOverviewLogger.put("d", -1);
            connectionOverviewLogger.started = true;
            // Start time for this session, set only on the branch that seeds the log.
            connectionOverviewLogger.startTime = System.currentTimeMillis();
            new LogConnectionUser(connectionOverviewLogger);
        }
        disconnectBuilder = AnalysisRepository.holder.getInstance().getDisconnectLogger();
        if (disconnectBuilder != null) {
            disconnectBuilder.put("u", disconnectBuilder.sessionId = SessionHolder.sessionId);
            // The base from which DisconnectEndAction computes elapsed "d"; it is reset on each
            // start.
            disconnectBuilder.startTime = System.currentTimeMillis();
        }
        ConnectionCallback connectionCallback;
        connectionCallback = AnalysisRepository.holder.getInstance().getSessionTracker();
        if (connectionCallback != null) {
            // Stored directly on the tracker event, the same object that ConnectCountAction writes
            // countryCode to.
            connectionCallback.event.sessionId = SessionHolder.sessionId;
        }
        connectStartLogger = AnalysisRepository.holder.getInstance().getConnectStartLogger();
        if (connectStartLogger != null) {
            connectStartLogger.sessionId = SessionHolder.sessionId;
            new LogStartSessionId(connectStartLogger);
            // put reads the id back from the field just assigned.
            connectStartLogger.put("u", connectStartLogger.sessionId);
            System.currentTimeMillis();
        }
        return Unit.INSTANCE;
    }
}
