/*
 * Deferred error log call: holds a tag, a message and an optional throwable, and writes them with
 * Log.e only when invoked, which Logger does only after its logging condition passes.
 */
package com.solrivex.tool.utm.logging;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ErrorLogAction extends Lambda<Unit> implements Function0<Unit> {
    final String msg;
    final Throwable throwable;
    final String tag;

    ErrorLogAction(String tag, String msg, Throwable throwable) {
        super(0);
        this.tag = tag;
        this.msg = msg;
        this.throwable = throwable;
    }

    public final void logError() {
        Log.e(this.tag, this.msg, this.throwable);
    }

    @Override
    public Unit invoke() {
        logError();
        return Unit.INSTANCE;
    }
}
