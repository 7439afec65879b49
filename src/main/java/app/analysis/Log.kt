package app.analysis

import com.miderex.sdk.control.ConsoleLogger

/** Debug log of the analytics: printed, with its tag, only while logging is on. */
internal fun String.log(tag: String) = ConsoleLogger.INSTANCE.log("$tag: $this")
