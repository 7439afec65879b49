/*
 * Coroutine body that stores its content string in the log database as a LogEntity tagged
 * "connectStart", through the repository's LogDao. create copies the repository and content into a
 * fresh instance for each start. invokeSuspend then does the single insert without suspending.
 */
package app.analysis;

import com.miderex.sdk.db.entity.LogEntity;

import app.vpn.logdb.LogDao;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logConnectStart$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class LogConnectStart extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String content;
    public final AnalysisRepository repository;
    public CoroutineScope p$;

    // Captures the repository whose database receives the row and the text to store.
    public LogConnectStart(AnalysisRepository analysisRepository, String str, Continuation completion) {
        super(2, completion);
        this.repository = analysisRepository;
        this.content = str;
    }

    // Builds the running instance with the same repository and content, bound to completion; the
    // scope goes into p$, which the body does not read.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        LogConnectStart logConnectStartThread = new LogConnectStart(this.repository, this.content, completion);
        logConnectStartThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) logConnectStartThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogConnectStart) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown before the database is touched.
        ResultKt.throwOnFailure(obj);
        // The DAO is fetched on each run, from the repository passed to the constructor rather
        // than from the holder's instance.
        LogDao logDao = AnalysisRepository.getDatabase(this.repository).logDao();
        LogEntity logEntity = new LogEntity("connectStart", this.content);
        AnalysisRepository.RepositoryHolder repositoryHolder = AnalysisRepository.holder;
        String tag = AnalysisRepository.TAG;
        String content = this.content;
        new Function0() {
            public final Object invoke() {
                return "map connect start is " + content;
            }
        };
        // The insert is an ordinary blocking call on whatever thread runs the coroutine, since the
        // body has no suspension point.
        logDao.insertLog(logEntity);
        return Unit.INSTANCE;
    }
}
