package com.miderex.core

import android.os.ParcelFileDescriptor

/**
 * Closes the descriptor when present; with none it does nothing and returns null instead of Unit.
 */
class ReplaceOtherVpnCloseAction(private val descriptor: ParcelFileDescriptor?) : () -> Unit? {
    override fun invoke(): Unit? {
        return descriptor?.close()
    }
}
