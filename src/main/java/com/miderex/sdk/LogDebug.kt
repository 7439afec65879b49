package com.miderex.sdk

import com.miderex.sdk.control.ConsoleLogger

/** Debug log of the SDK client: built and printed only while logging is on. */
internal fun logDebug(msg: () -> String) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log(msg())
}
