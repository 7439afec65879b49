/*
 * Suspend function that returns the given server list unchanged to its caller.
 */
package com.miderex.sdk.connection

import com.miderex.sdk.connection.model.AllServers2

internal suspend fun allServersResult(allServers: AllServers2): AllServers2 {
    return allServers
}
