package app.net.okhttp

import app.connection.storage.AppMemory
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

/** The device facts the SDK sends with its requests (ParamsInterceptor) and uses for its choices. */
object DeviceInfo {
    /** Mobile country code + network code; filled from the telephony service when first needed. */
    @JvmField
    var networkOperator: String? = null

    /** A random id made on first use and kept in the preferences. */
    fun getUuid(): String {
        val prefs = AppMemory.getInstance().preferences
        return prefs.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
    }

    fun getPackageName(): String = AppMemory.getInstance().context.packageName

    fun getNetworkOperator(): String {
        if (networkOperator == null) networkOperator = AppMemory.getInstance().telephonyManager?.networkOperator
        return networkOperator ?: ""
    }

    fun getCountry(): String = Locale.getDefault().country

    fun getLocale(): String = Locale.getDefault().toString()

    fun getScreenSize(): String =
        AppMemory.getInstance().context.resources.displayMetrics.run { "${widthPixels}x$heightPixels" }

    /** MD5 of [text] in 32 lowercase hex characters. */
    fun hash(text: String): String =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16).padStart(32, '0')
}
