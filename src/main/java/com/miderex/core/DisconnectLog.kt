/*
 * Builds on each call a disconnect message holding the scope's text form; a null scope prints as
 * null.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

class DisconnectLog(private val scope: CoroutineScope?) : () -> Any {
    override fun invoke(): Any {
        return "disconnect $scope"
    }
}
