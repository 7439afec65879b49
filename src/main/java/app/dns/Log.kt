package app.dns

import android.util.Log

/** Log helpers of the DNS forwarder: messages are built only when logged. */
private const val TAG = "Dns2Socks5Client"

fun logE(e: Throwable, message: () -> Any?) {
    Log.e(TAG, message().toString(), e)
}

fun logE(message: () -> Any?) {
    Log.e(TAG, message().toString())
}

fun logDV(message: () -> Any?) {
    if (Log.isLoggable(TAG, Log.VERBOSE)) Log.d(TAG, message().toString())
}

fun logI(message: () -> Any?, timeout: () -> String) {
    Log.i(TAG, "${message()} ${timeout()}")
}
