/*
 * Collects connection analytics by turning each report call into a short coroutine launched on
 * this singleton scope, whose context is ServerCache's executor dispatcher plus NonCancellable.
 * Each task body looks up the connection overview logger, the disconnect logger and the session
 * tracker through AnalysisRepository.holder. It writes its integer into whichever of them exist,
 * either under a one-letter key or into the session event. The bodies have no suspension points,
 * so each runs start to finish as one job on the executor, after the report method has already
 * returned. flush lets a caller block for a bounded time until a no-op marker, submitted to the
 * same executor, has completed.
 */
package app.analysis;

import app.connection.ServerCache;

import app.net.logging.ConnectionCallback;
import app.net.logging.ConnectionLog;
import app.net.logging.DisconnectBuilder;
import app.net.logging.LogConnectionAttempts;
import app.net.logging.LogConnectionNumber;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonCancellable;
import kotlin.coroutines.EmptyCoroutineContext;

/* compiled from: BuryingPoint.kt */
public final class BuryingPoint implements CoroutineScope {
    public static final BuryingPoint instance = new BuryingPoint();
    public static final List<String> keys = kotlin.collections.CollectionsKt.listOf(new String[]{"YOUR_KEY_1", "YOUR_KEY_2"});
    public static final String tag = "BuryingPoint";

    /* compiled from: BuryingPoint.kt */
    @DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$auto$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
    public static final class ReportAuto extends SuspendLambda implements Function2<Object, Object, Object> {
        // Scope the coroutine was started in, stored by create; the body does not read it.
        public CoroutineScope p$;
        // Value from reportAuto; written under key "a" to both loggers and into the session
        // event's auto field.
        public final int type;

        // reportAuto passes a null completion, making this a template: launch calls create on it
        // to obtain the instance that actually runs with a real completion.
        public ReportAuto(int i2, Continuation completion) {
            super(2, completion);
            this.type = i2;
        }

        // Copies type into a fresh instance bound to completion, so each start gets its own state;
        // the cast to Continuation<Unit> only adjusts the static type.
        public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
            ReportAuto reportAutoThread = new ReportAuto(this.type, completion);
            reportAutoThread.p$ = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) reportAutoThread;
        }

        // Used when the lambda is invoked as a plain Function2: builds the running instance via
        // create and executes the body once with Unit as the resumed value.
        public final Object invoke(Object obj, Object obj2) {
            return ((ReportAuto) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        public final Object invokeSuspend(Object obj) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // If the coroutine was resumed with a failed Result, its exception is thrown here,
            // before any logger is touched.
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
            // Each of the three targets is fetched separately and may be null; a missing one is
            // skipped and the others are still written. Example: reportAuto(1) with all three
            // present and no skip gives "a"=1 in the overview logger, "a"=1 in the disconnect
            // logger and event.auto=1.
            AnalysisRepository.RepositoryHolder repositoryHolder = AnalysisRepository.holder;
            ConnectionLog connectionOverviewLogger = repositoryHolder.getInstance().getConnectionOverviewLogger();
            if (connectionOverviewLogger != null) {
                int i2 = this.type;
                // When this logger says to skip, neither the put nor the LogConnectionAttempts
                // construction happens for it.
                boolean shouldSkip = connectionOverviewLogger.shouldSkip();
                if (!shouldSkip) {
                    String str = "a";
                    connectionOverviewLogger.put(str, i2);
                    new LogConnectionAttempts(i2);
                }
            }
            DisconnectBuilder disconnectLogger = repositoryHolder.getInstance().getDisconnectLogger();
            if (disconnectLogger != null) {
                int i3 = this.type;
                // Checked independently of the overview logger's answer, so one logger may record
                // the value while the other skips it.
                boolean shouldSkip2 = disconnectLogger.shouldSkip();
                if (!shouldSkip2) {
                    String str2 = "a";
                    disconnectLogger.put(str2, i3);
                }
            }
            ConnectionCallback sessionTracker = repositoryHolder.getInstance().getSessionTracker();
            if (sessionTracker != null) {
                int i4 = this.type;
                // The session event is written with no shouldSkip check, whenever a tracker
                // exists.
                sessionTracker.event.auto = i4;
            }
            return Unit.INSTANCE;
        }
    }

    /* compiled from: BuryingPoint.kt */
    @DebugMetadata(c = "com.miderex.sdk.analysis.BuryingPoint$step$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
    public static final class ReportStep extends SuspendLambda implements Function2<Object, Object, Object> {
        public CoroutineScope p$;
        // Value from reportStep; unlike type in ReportAuto, it goes only to the overview logger,
        // under key "n".
        public final int step;

        public ReportStep(int i2, Continuation completion) {
            super(2, completion);
            this.step = i2;
        }

        public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
            ReportStep reportStepThread = new ReportStep(this.step, completion);
            reportStepThread.p$ = (CoroutineScope) obj;
            return (Continuation<Unit>) (Continuation) reportStepThread;
        }

        public final Object invoke(Object obj, Object obj2) {
            return ((ReportStep) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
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
                    return "step analysis thread id=" + thread.getId();
                }
            };
            ConnectionLog connectionOverviewLogger = AnalysisRepository.holder.getInstance().getConnectionOverviewLogger();
            if (connectionOverviewLogger != null) {
                int i2 = this.step;
                boolean shouldSkip = connectionOverviewLogger.shouldSkip();
                // Skipped entirely when the logger reports shouldSkip; this task never consults
                // the disconnect logger or the session tracker.
                if (!shouldSkip) {
                    String str = "n";
                    connectionOverviewLogger.put(str, i2);
                    new LogConnectionNumber(i2);
                }
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Rebuilt on each call: the executor comes from ServerCache's lazy holder, so it is the same
     * one every time, plus NonCancellable. All report tasks run there, not on the caller's thread.
     */
    public CoroutineContext getCoroutineContext() {
        ServerCache serverCache = ServerCache.INSTANCE;
        // With NonCancellable as the context's Job, launched report coroutines have no cancellable
        // parent, so nothing on this scope cancels them after launch.
        return ((ExecutorCoroutineDispatcher) ServerCache.executorLazy.getValue()).plus(NonCancellable.INSTANCE);
    }

    /** Runs a report task (a coroutine body such as StartAction) on this scope's executor. */
    @SuppressWarnings("unchecked")
    public final Job launch(Function2 task) {
        // EmptyCoroutineContext adds nothing, so the task runs on the scope's executor; with
        // CoroutineStart.DEFAULT it is dispatched there right away and this call returns its Job
        // without waiting.
        return BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
    }

    /** Waits at most timeoutMillis for the report tasks queued so far to run. */
    public final void flush(long timeoutMillis) {
        try {
            // The marker does no work; its completion is the only signal flush waits for.
            java.util.concurrent.FutureTask<Object> marker = new java.util.concurrent.FutureTask<>(() -> null);
            ((ExecutorCoroutineDispatcher) ServerCache.executorLazy.getValue()).getExecutor().execute(marker);
            // Blocks at most timeoutMillis; a timeout, an interrupt or a rejected submission all
            // land in the catch. Example: flush(0) does not wait at all.
            marker.get(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // not done in time: the caller goes on
        }
    }

    /**
     * checkNotNullParameter throws for a null api before any task is launched; the launched
     * ReportApiCallResult is built without the api value.
     */
    public final void reportApiCall(String api) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(api, "api");
        launch(new ReportApiCallResult(null));
    }

    public final void reportAuto(int i2) {
        launch(new ReportAuto(i2, null));
    }

    /**
     * Launches a ReportStep carrying i2; the value is written later on the executor, not during
     * this call.
     */
    public final void reportStep(int i2) {
        launch(new ReportStep(i2, null));
    }
}
