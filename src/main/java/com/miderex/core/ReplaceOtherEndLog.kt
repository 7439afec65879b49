package com.miderex.core

import android.os.ParcelFileDescriptor

/**
 * Reports whether a descriptor exists and the milliseconds since startTime, measured when invoked,
 * so startTime must come from System.currentTimeMillis.
 */
class ReplaceOtherEndLog(private val descriptor: ParcelFileDescriptor?, private val startTime: Long) : () -> Any {
    override fun invoke(): Any {
        return "replace other end ${descriptor != null} time=${System.currentTimeMillis() - startTime}"
    }
}
