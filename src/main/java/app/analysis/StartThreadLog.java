/*
 * Builds a message naming the start step and the current thread's id; thread id 3 gives "start
 * analysis thread id=3".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StartThreadLog extends Lambda implements Function0 {
    public static final StartThreadLog INSTANCE = new StartThreadLog();

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("start analysis thread id=");
        Thread currentThread = Thread.currentThread();
        // Thread.currentThread() never returns null, so this check never throws.
        Intrinsics.checkExpressionValueIsNotNull(currentThread, "Thread.currentThread()");
        sb.append(currentThread.getId());
        return sb.toString();
    }

    public StartThreadLog() {
        super(0);
    }
}
