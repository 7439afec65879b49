/*
 * Coroutine body that spreads a city id to the connection analytics targets. The id goes under key
 * "c" into the connection overview logger and the disconnect logger, each only when present and
 * not skipping. It also goes into the session tracker's event.cityId whenever a tracker exists.
 * The three targets are looked up separately through AnalysisRepository.holder, so any of them may
 * be missing without affecting the others.
 */
package app.analysis;

import app.net.logging.ConnectionCallback;
import app.net.logging.ConnectionLog;
import app.net.logging.DisconnectBuilder;
import app.net.logging.LogConnectionCount;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$cityId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ReportCityId extends SuspendLambda implements Function2<Object, Object, Object> {
    // The id to record; create copies it into each running instance.
    public final int cityId;
    public CoroutineScope p$;

    public ReportCityId(int i2, Continuation completion) {
        super(2, completion);
        this.cityId = i2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        ReportCityId reportCityIdThread = new ReportCityId(this.cityId, completion);
        reportCityIdThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) reportCityIdThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportCityId) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume result before any target is written.
        ResultKt.throwOnFailure(obj);
        BuryingPoint instance = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        new Function0() {
            public final Object invoke() {
                Thread thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                return "cityId analysis thread id=" + thread.getId();
            }
        };
        // Example: cityId 42 with all three targets present and no skip gives "c"=42 in both
        // loggers and event.cityId=42; if the overview logger skips, only the disconnect logger
        // and the event get 42.
        AnalysisRepository.RepositoryHolder repositoryHolder = AnalysisRepository.holder;
        ConnectionLog connectionOverviewLogger = repositoryHolder.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i2 = this.cityId;
            boolean shouldSkip = connectionOverviewLogger.shouldSkip();
            // A skip here also suppresses the LogConnectionCount construction, but does not affect
            // the disconnect logger below.
            if (!shouldSkip) {
                String str = "c";
                connectionOverviewLogger.put(str, i2);
                new LogConnectionCount(i2);
            }
        }
        DisconnectBuilder disconnectLogger = repositoryHolder.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int i3 = this.cityId;
            boolean shouldSkip2 = disconnectLogger.shouldSkip();
            if (!shouldSkip2) {
                String str2 = "c";
                disconnectLogger.put(str2, i3);
            }
        }
        ConnectionCallback sessionTracker = repositoryHolder.getInstance().getSessionTracker();
        if (sessionTracker != null) {
            int i4 = this.cityId;
            // No shouldSkip check for the tracker: the event field is overwritten on every run
            // that finds one.
            sessionTracker.event.cityId = i4;
        }
        return Unit.INSTANCE;
    }
}
