package com.miderex.core

/**
 * Returns the same fixed message marking the guarded poll exit on every call.
 */
object GuardedPollExitLog : () -> Any {
    override fun invoke(): Any {
        return "guarded process poll exit"
    }
}
