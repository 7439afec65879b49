package com.miderex.core

/**
 * Builds a message that establishing has started, with the id of whichever thread calls invoke.
 */
object EstablishVpnLog : () -> Any {
    override fun invoke(): Any {
        return "start establishing the vpn service at thread: ${Thread.currentThread().id}"
    }
}
