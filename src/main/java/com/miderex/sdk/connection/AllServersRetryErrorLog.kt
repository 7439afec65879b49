/*
 * Builds the log line for a repeated all-servers fetch failure, with the exception message and the
 * milliseconds elapsed since s.
 */
package com.miderex.sdk.connection

internal class AllServersRetryErrorLog(private val e: Exception, private val s: Long) : Function0<String> {
    override fun invoke(): String {
        return  "AllServers get error again e=${e.message} duration=${System.currentTimeMillis()-s}"
    }
}
