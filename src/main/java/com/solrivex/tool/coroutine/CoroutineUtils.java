package com.solrivex.tool.coroutine;

import i.c0.a;
import i.c0.d_2;
import i.c0.g_2;
import i.f0.c.l_2;
import i.f0.c.p;
import i.x;

import com.solrivex.tool.utm.logging.Logger;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.h_2;
import kotlinx.coroutines.o0;
import kotlinx.coroutines.r0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineUtils {

    /**
     * Each call gets its own ExceptionHandler bound to onError. With a null onError, every
     * uncaught exception is only logged.
     */
    public static void launchWithHandler(@NotNull o0 $this$launchException,
                                                @Nullable l_2<? super Throwable, x> onError,
                                                @NotNull r0 start,
                                                @NotNull p<? super o0, ? super d_2<? super x>, ? extends Object> block) {
        h_2.c(
                $this$launchException,
                (new CoroutineUtils.ExceptionHandler(onError, CoroutineExceptionHandler.c)), start, block);
    }

    /**
     * Holds the onError callback for one launch, which may be null.
     */
    private static final class ExceptionHandler extends a implements CoroutineExceptionHandler {
        final l_2 onError;

        public ExceptionHandler(l_2 onError, g_2.c key) {
            super(key);
            this.onError = onError;
        }

        // Logs the exception unless the error callback handled it
        @Override
        public void handleException(@NotNull g_2 context, @NotNull Throwable exception) {
            if (this.onError != null) {
                x result = (x) this.onError.e(exception);
                // Any non-null result from onError counts as handled and skips the log. A null
                // result falls through to logging.
                if (result != null) {
                    return;
                }
            }

            Logger.d(Logger.INSTANCE, "CoroutineKt", "CoroutineExceptionHandler exception " + exception, (Throwable) null, 4, (Object) null);
            x unit = x.a;
        }
    }
}
