package app.solvinix

/** Log helpers of the native-process machinery: messages are built only when logged. */
object Log {
    fun e(tag: String, message: () -> Any?) {
        android.util.Log.e(tag, message().toString())
    }

    fun d(tag: String, message: () -> Any?) {
        if (android.util.Log.isLoggable(tag, android.util.Log.DEBUG)) android.util.Log.d(tag, message().toString())
    }
}

fun logD(tag: String, message: () -> Any?) = Log.d(tag, message)

fun loge(tag: String, error: Throwable) {
    android.util.Log.e(tag, error.message, error)
}
