package com.miderex.core

/**
 * Returns the same fixed message announcing removal of added host IPs on every call.
 */
object RemoveHostIpsLog : () -> Any {
    override fun invoke(): Any {
        return "start remove all added host ips"
    }
}
