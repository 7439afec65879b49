package com.miderex.core

/**
 * Reports the id of the thread that invokes it, read at call time rather than creation.
 */
object ReplaceVpnThreadLog : () -> Any {
    override fun invoke(): Any {
        return "replace other vpn on thread: ${Thread.currentThread().id}"
    }
}
