package app.net.okhttp

import com.miderex.sdk.control.ConsoleLogger

/** Debug log of the HTTP stack: the message is built and printed only while logging is on. */
internal fun oldLog(msg: () -> Any?) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log(msg().toString())
}
