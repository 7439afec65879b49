/*
 * Builds a message naming the disconnectEnd step and the id of the thread running it; for thread
 * id 17 the text ends in "id=17".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisconnectThreadLog extends Lambda implements Function0 {
    public static final DisconnectThreadLog INSTANCE = new DisconnectThreadLog();

    @Override
    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("disconnectEnd analysis thread id=");
        Thread currentThread = Thread.currentThread();
        // Thread.currentThread() never returns null, so this check never throws.
        Intrinsics.checkExpressionValueIsNotNull(currentThread, "Thread.currentThread()");
        sb.append(currentThread.getId());
        return sb.toString();
    }

    public DisconnectThreadLog() {
        super(0);
    }
}
