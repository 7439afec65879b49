package com.miderex.core

import android.content.Intent

/**
 * Logs the intent's action, or null when there is no intent, plus the invoking thread's id.
 */
class OnStartCommandLog(private val intent: Intent?) : () -> Any {
    override fun invoke(): Any {
        return "onStartCommand ${intent?.action} on thread=${Thread.currentThread().id}"
    }
}
