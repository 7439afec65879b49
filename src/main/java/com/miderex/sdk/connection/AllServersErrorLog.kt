/*
 * Builds, only when invoked, a log line with the milliseconds elapsed since s and the message of
 * the exception held in result, or null if there is none.
 */
package com.miderex.sdk.connection

import kotlin.jvm.internal.Ref

internal class AllServersErrorLog(private val s: Long, private val result: Ref.ObjectRef<Exception?>) : Function0<String> {
    override fun invoke(): String {
        return  "duration=${System.currentTimeMillis()-s} error=${result.element?.message}"
    }
}
