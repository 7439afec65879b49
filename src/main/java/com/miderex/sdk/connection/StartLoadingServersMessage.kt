/*
 * Lazy log-message supplier that always returns the same fixed loading text.
 */
package com.miderex.sdk.connection

internal data object StartLoadingServersMessage : () -> String {
    override fun invoke(): String {
        return "start loading servers"
    }
}
