/*
 * Builds the log message reporting the code returned by the all-servers request.
 */
package com.miderex.sdk.connection

internal class AllServersCodeLog(private val code: Int) : Function0<String> {
    override fun invoke(): String {
        return  "get allAservers code=$code"
    }
}
