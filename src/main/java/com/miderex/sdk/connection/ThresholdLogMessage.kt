/*
 * Lazy log-message supplier that returns a fixed line of threshold values.
 */
package com.miderex.sdk.connection

internal class ThresholdLogMessage(delayMaxScene: Int, dropRateMaxScene: Float, tcpFailRateMaxScene: Float) : () -> String {
    override fun invoke(): String {
        return "delayMax: 2000, dropRateMax: 1.0, tcpFailRateMax: 1.0"
    }
}
