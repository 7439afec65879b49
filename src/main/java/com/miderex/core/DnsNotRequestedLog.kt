/*
 * Produces on each call a message saying the given host has not requested DNS before.
 */
package com.miderex.core

class DnsNotRequestedLog(private val host: String) : () -> Any {
    override fun invoke(): Any {
        return "host: $host hasn't requested dns before"
    }
}
