/*
 * Coroutine body that spreads a VPS id to the connection analytics targets. The id goes under key
 * "v" into the connection overview logger and the disconnect logger, when each is present and not
 * skipping. It also goes into the session tracker's event.vpsId whenever a tracker exists. It has
 * the same shape as the city id body, differing in the key, the field and the LogConnectionVersion
 * construction.
 */
package app.analysis;

import app.net.logging.ConnectionCallback;
import app.net.logging.ConnectionLog;
import app.net.logging.DisconnectBuilder;
import app.net.logging.LogConnectionVersion;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$vpsId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ReportVpsId extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope p$;
    // The id to record, copied by create into each running instance.
    public final int vpsId;

    public ReportVpsId(int i2, Continuation completion) {
        super(2, completion);
        this.vpsId = i2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        ReportVpsId reportVpsIdThread = new ReportVpsId(this.vpsId, completion);
        reportVpsIdThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) reportVpsIdThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReportVpsId) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume result before any target is written.
        ResultKt.throwOnFailure(obj);
        BuryingPoint instance = BuryingPoint.instance;
        String tag = BuryingPoint.tag;
        new Function0() {
            public final Object invoke() {
                Object obj;
                Thread thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                obj = "start analysis thread id=" + thread.getId();
                return obj;
            }
        };
        // Example: vpsId 7 with all three targets present and no skip yields "v"=7 in both loggers
        // and event.vpsId=7; a null disconnect logger just drops that one write.
        AnalysisRepository.RepositoryHolder repositoryHolder = AnalysisRepository.holder;
        ConnectionLog connectionOverviewLogger = repositoryHolder.getInstance().getConnectionOverviewLogger();
        if (connectionOverviewLogger != null) {
            int i2 = this.vpsId;
            boolean shouldSkip = connectionOverviewLogger.shouldSkip();
            // When skipping, neither the put nor the LogConnectionVersion construction runs; the
            // disconnect logger decides separately below.
            if (!shouldSkip) {
                String str = "v";
                connectionOverviewLogger.put(str, i2);
                new LogConnectionVersion(i2);
            }
        }
        DisconnectBuilder disconnectLogger = repositoryHolder.getInstance().getDisconnectLogger();
        if (disconnectLogger != null) {
            int i3 = this.vpsId;
            boolean shouldSkip2 = disconnectLogger.shouldSkip();
            if (!shouldSkip2) {
                String str2 = "v";
                disconnectLogger.put(str2, i3);
            }
        }
        ConnectionCallback sessionTracker = repositoryHolder.getInstance().getSessionTracker();
        if (sessionTracker != null) {
            int i4 = this.vpsId;
            // Set with no shouldSkip check, overwriting the event's previous vpsId.
            sessionTracker.event.vpsId = i4;
        }
        return Unit.INSTANCE;
    }
}
