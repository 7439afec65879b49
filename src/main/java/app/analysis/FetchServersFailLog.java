package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds a log message by appending the current thread's id to a fixed prefix; thread id 9 gives
 * "fetchServersFail analysis thread id=9".
 */
public final class FetchServersFailLog extends Lambda implements Function0 {
    public static final FetchServersFailLog INSTANCE = new FetchServersFailLog();

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("fetchServersFail analysis thread id=");
        Thread currentThread = Thread.currentThread();
        // Thread.currentThread() never returns null, so this check never throws.
        Intrinsics.checkExpressionValueIsNotNull(currentThread, "Thread.currentThread()");
        sb.append(currentThread.getId());
        return sb.toString();
    }

    public FetchServersFailLog() {
        super(0);
    }
}
