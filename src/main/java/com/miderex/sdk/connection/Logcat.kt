package com.miderex.sdk.connection

import com.miderex.sdk.control.ConsoleLogger

internal const val TAG = "ConnectionUtil"

/** Debug log of the server selection: built and printed, with this tag, only while logging is on. */
internal fun String.logcat(msg: () -> Any?) {
    if (app.connection.ServerCache.flag) ConsoleLogger.INSTANCE.log("$this: ${msg()}")
}

/** Log text of a decoded server config. */
internal class DecodedDataLog(private val json: String?) : () -> String {
    override fun invoke(): String = "decoded data=$json"
}

/** Log text of a server config that could not be parsed. */
internal object DecodedDataFailed : () -> String {
    override fun invoke(): String = "decoded data could not be parsed"
}
