/*
 * Gives a Runnable whose run does nothing, for callers that need one.
 */
package com.solrivex.core.init

object NoOpRunnable : Runnable {

    override fun run() {
    }
}
