/*
 * Gates debug and error logging. info and error require a non-null tag and message, wrap them in a
 * DebugLogAction or ErrorLogAction, and pass that to logIfDebug, which invokes it only when its
 * condition holds. The $default variants fill in a null throwable when their mask bit is set.
 */
package com.solrivex.tool.utm.logging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    // Runs the log action only when logging is enabled or on the local debug flavor.
    private final void logIfDebug(Function0<Unit> action) {
        if (LogConfig.INSTANCE.isEnabled() || Intrinsics.areEqual("googleplay", "debug_for_local")) {
            action.invoke();
        }
    }

    /**
     * Bit 4 of mask drops the throwable, so the message is logged without a stack trace.
     */
    public static void info$default(Logger logger, String tag, String msg, Throwable throwable, int mask, Object handler) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        logger.info(tag, msg, throwable);
    }

    /**
     * Same mask rule as info$default, applied to error logging.
     */
    public static void error$default(Logger logger, String tag, String msg, Throwable throwable, int mask, Object handler) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        logger.error(tag, msg, throwable);
    }

    public final void info(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        logIfDebug(new DebugLogAction(tag, msg, throwable));
    }

    public final void error(String tag, String msg, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        logIfDebug(new ErrorLogAction(tag, msg, throwable));
    }
}
