/*
 * Builds a success log line from the AllServers2 held in result, reading the reference only when
 * invoked.
 */
package com.miderex.sdk.connection

import com.miderex.sdk.connection.model.AllServers2
import kotlin.jvm.internal.Ref

internal class AllServersSuccessLog(private val result: Ref.ObjectRef<AllServers2?>) : Function0<String> {
    override fun invoke(): String {
        return  "AllServers get success=${result.element}"
    }
}
