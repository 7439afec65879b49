package com.miderex.core

/**
 * Returns the same fixed message announcing removal of pass-only host IPs on every call.
 */
object RemovePassOnlyHostsLog : () -> Any {
    override fun invoke(): Any {
        return "start remove all added pass-only host ips"
    }
}
