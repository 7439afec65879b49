/*
 * Lazy log-message supplier that always returns the same fixed start text.
 */
package com.miderex.sdk.connection

internal data object AllServersStartMessage : () -> String {
    override fun invoke(): String {
        return "AllServers get start"
    }
}
