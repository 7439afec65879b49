/*
 * Each call to invoke starts a new single-thread executor and wraps it as a coroutine dispatcher
 * with ExecutorsKt.from. ServerCache hands this function to a Kotlin lazy, so there only the first
 * read of executorLazy builds the executor and later reads reuse it.
 */
package app.connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorsKt;

public final class ExecutorProvider
        extends Lambda implements Function0 {
    public static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public ExecutorProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "Executors.newSingleThreadExecutor()");
        return ExecutorsKt.from(service);
    }
}
