package com.miderex.core

/**
 * Reports only the exception's message, which prints null when the exception carries none.
 */
class ReleaseSemaphoreErrorLog(private val exception: Exception) : () -> Any {
    override fun invoke(): Any {
        return "release semaphore error=${exception.message}"
    }
}
