/*
 * Builds a message naming the success step and the current thread's id; thread id 12 gives
 * "success analysis thread id=12".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SuccessThreadLog extends Lambda implements Function0 {
    public static final SuccessThreadLog INSTANCE = new SuccessThreadLog();

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("success analysis thread id=");
        Thread currentThread = Thread.currentThread();
        // Thread.currentThread() never returns null, so this check never throws.
        Intrinsics.checkExpressionValueIsNotNull(currentThread, "Thread.currentThread()");
        sb.append(currentThread.getId());
        return sb.toString();
    }

    public SuccessThreadLog() {
        super(0);
    }
}
