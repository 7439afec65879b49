/*
 * Deferred debug log call: holds a tag, a message and an optional throwable, and writes them with
 * Log.d only when invoked, which Logger does only after its logging condition passes.
 */
package com.solrivex.tool.utm.logging;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DebugLogAction extends Lambda<Unit> implements Function0<Unit> {
    final String msg;
    final Throwable throwable;
    final String tag;

    DebugLogAction(String tag, String msg, Throwable throwable) {
        super(0);
        this.tag = tag;
        this.msg = msg;
        this.throwable = throwable;
    }

    public final void logDebug() {
        Log.d(this.tag, this.msg, this.throwable);
    }

    @Override
    public Unit invoke() {
        logDebug();
        return Unit.INSTANCE;
    }
}
