/*
 * Launches a coroutine in a given scope with an exception handler added to its context. An
 * uncaught failure of the block then goes to an optional callback. When no callback is given, the
 * failure is logged at info level.
 */
package com.solrivex.tool.coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.solrivex.tool.utm.logging.Logger;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineUtils {

    public static void launchWithHandler(@NotNull CoroutineScope scope,
                                                @Nullable Function1<? super Throwable, Unit> onError,
                                                @NotNull CoroutineStart start,
                                                @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        // kotlinx.coroutines consults this handler only when the launched job does not hand its
        // failure to a parent, as under a SupervisorJob scope; otherwise the parent's handling
        // applies.
        BuildersKt.launch(
                scope,
                (new CoroutineUtils.ExceptionHandler(onError, CoroutineExceptionHandler.Key)), start, block);
    }

    private static final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        final Function1 onError;

        public ExceptionHandler(Function1 onError, CoroutineContext.Key key) {
            super(key);
            this.onError = onError;
        }

        // Logs the exception unless the error callback handled it
        @Override
        public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
            if (this.onError != null) {
                // A Kotlin callback always returns Unit.INSTANCE, so any given onError suppresses
                // the log; only a Java callback returning null falls through.
                Unit result = (Unit) this.onError.invoke(exception);
                if (result != null) {
                    return;
                }
            }

            Logger.info$default(Logger.instance, "CoroutineKt", "CoroutineExceptionHandler exception " + exception, (Throwable) null, 4, (Object) null);
            Unit unit = Unit.INSTANCE;
        }
    }
}
