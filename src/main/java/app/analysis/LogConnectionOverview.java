/*
 * Coroutine body that writes its content string to the log database as a LogEntity tagged
 * "connOverview". It follows the same create-then-invokeSuspend pattern as the connect-start
 * logger and differs from it only in the tag.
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
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logConnectionOverview$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class LogConnectionOverview extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String content;
    public final AnalysisRepository repository;
    public CoroutineScope p$;

    // Captures the repository whose database receives the row and the text to store.
    public LogConnectionOverview(AnalysisRepository analysisRepository, String str, Continuation completion) {
        super(2, completion);
        this.repository = analysisRepository;
        this.content = str;
    }

    // Makes a fresh instance with the same repository and content for each start, bound to the
    // given completion.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        LogConnectionOverview logConnectionOverviewThread = new LogConnectionOverview(this.repository, this.content, completion);
        logConnectionOverviewThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) logConnectionOverviewThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogConnectionOverview) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume result, so no row is written in that case.
        ResultKt.throwOnFailure(obj);
        // The DAO comes from the constructor's repository, and the insert runs synchronously on
        // the executing thread.
        LogDao logDao = AnalysisRepository.getDatabase(this.repository).logDao();
        LogEntity logEntity = new LogEntity("connOverview", this.content);
        logDao.insertLog(logEntity);
        return Unit.INSTANCE;
    }
}
