/*
 * Coroutine body that records the SDK's build number. It wraps VpnManager's build number in a
 * one-entry map under "v" and turns the map into JSON with ServerCache's Gson. It then inserts the
 * JSON into the log database as a LogEntity tagged "sdkInitCount". Unlike the other log bodies it
 * carries no content of its own; everything is read when the body runs.
 */
package app.analysis;

import com.miderex.sdk.db.entity.LogEntity;

import com.miderex.sdk.control.VpnManager;

import app.connection.ServerCache;

import app.vpn.logdb.LogDao;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.analysis.AnalysisRepository$logSdkInitCount$deferred$1", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class LogSdkInitCount extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AnalysisRepository repository;
    public CoroutineScope p$;

    // Only the repository is captured; the build number is read at run time, not at construction.
    public LogSdkInitCount(AnalysisRepository analysisRepository, Continuation completion) {
        super(2, completion);
        this.repository = analysisRepository;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        LogSdkInitCount logSdkInitCountThread = new LogSdkInitCount(this.repository, completion);
        logSdkInitCountThread.p$ = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) logSdkInitCountThread;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LogSdkInitCount) (Object) create(obj, (Continuation<?>) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume result is rethrown before the database is touched.
        ResultKt.throwOnFailure(obj);
        LogDao logDao = AnalysisRepository.getDatabase(this.repository).logDao();
        // boxInt turns the int into an Integer so it can sit in the map as an object value.
        Pair[] pairArr = {new Pair<>("v", Boxing.boxInt(VpnManager.INSTANCE.getBuildNumber()))};
        HashMap map = MapsKt.hashMapOf(pairArr);
        AnalysisRepository.RepositoryHolder repositoryHolder = AnalysisRepository.holder;
        String tag = AnalysisRepository.TAG;
        new Function0() {
            public final Object invoke() {
                return "map sdkInitCount is " + String.valueOf(map);
            }
        };
        // HashMapType supplies the generic map type for Gson. Example: build number 57 gives the
        // map {v=57} and the JSON text {"v":57}.
        String toJsonString = ServerCache.INSTANCE.gson().toJson(map, new HashMapType().getType());
        LogEntity logEntity = new LogEntity("sdkInitCount", toJsonString);
        logDao.insertLog(logEntity);
        return Unit.INSTANCE;
    }
}
