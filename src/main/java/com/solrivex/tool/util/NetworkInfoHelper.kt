package com.solrivex.tool.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.text.format.Formatter
import java.util.Locale

/**
 * Network facts for analytics, request parameters and the region check: connectivity, network
 * type, the Wi-Fi gateway address and the country code.
 */
object NetworkInfoHelper {

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(): Boolean = isConnected(AppContext.INSTANCE.application)

    /** "wifi", "mobile", another lower-case type name, or "none" without a connected network. */
    fun resolveNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> info.typeName.lowercase(Locale.US)
        }
    }

    fun getNetworkType(): String = resolveNetworkType(AppContext.INSTANCE.application)

    /** The Wi-Fi gateway as a dotted address; "0.0.0.0" off Wi-Fi. */
    fun getGatewayIp(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return Formatter.formatIpAddress(wifi.dhcpInfo?.gateway ?: 0)
    }

    /** Upper-case country of the SIM, else of the mobile network, else of the device locale. */
    fun getCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val code = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
        return code.uppercase(Locale.US)
    }
}
