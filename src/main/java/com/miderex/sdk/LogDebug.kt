package com.miderex.sdk

import com.miderex.sdk.control.ConsoleLogger

/** Debug log of the SDK client: built and printed only while logging is on. */
internal fun logDebug(msg: () -> String) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log(msg())
}

/** The SDK's tagged debug log: built and printed only while logging is on. */
internal fun log(tag: String, msg: () -> String) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log("$tag: ${msg()}")
}

/** The SDK's tagged error log: the message and the exception, only while logging is on. */
internal fun logException(tag: String, ex: Throwable, msg: () -> String) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log("$tag: ${msg()} $ex")
}
