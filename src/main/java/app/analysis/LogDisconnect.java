/*
 * Coroutine body that records a disconnect by inserting its content string into the log database
 * as a LogEntity tagged "disconnect". The insert goes through the DAO of the repository it was
 * built with.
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

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logDisconnect$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class LogDisconnect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String content;
    public final AnalysisRepository repository;
    public CoroutineScope p$;

    // Captures the repository whose database receives the row and the text to store.
    public LogDisconnect(AnalysisRepository analysisRepository, String str, Continuation completion) {
        super(2, completion);
        this.repository = analysisRepository;
        this.content = str;
    }

    // Makes a fresh instance with the same repository and content for each start, bound to the
    // given completion.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        LogDisconnect logDisconnectThread = new LogDisconnect(this.repository, this.content, completion);
        logDisconnectThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) logDisconnectThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogDisconnect) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows a failed resume result, so no row is written in that case.
        ResultKt.throwOnFailure(obj);
        LogDao logDao = AnalysisRepository.getDatabase(this.repository).logDao();
        // The tag is the only difference from the other AnalysisRepository log bodies; content is
        // passed through unchanged.
        LogEntity logEntity = new LogEntity("disconnect", this.content);
        logDao.insertLog(logEntity);
        return Unit.INSTANCE;
    }
}
