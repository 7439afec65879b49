package com.miderex.core

/**
 * Returns the same fixed message marking the replace step's start on every call.
 */
object ReplaceOtherStartLog : () -> Any {
    override fun invoke(): Any {
        return "replace other start"
    }
}
