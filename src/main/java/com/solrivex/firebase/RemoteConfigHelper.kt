package com.solrivex.firebase

import com.solrivex.tool.util.AppContext
import deershield.vpn.security.applock.R
import org.json.JSONObject

/**
 * The app's Remote Config values. Firebase Remote Config is not served here, so every value comes
 * from the defaults that ship with the app (res/raw/remote_config_defaults.json), read on first use.
 * Like Remote Config, a missing string is null and a missing or non-numeric long is 0.
 */
object RemoteConfigHelper {
    private val defaults: JSONObject by lazy {
        val stream = AppContext.INSTANCE.application.resources.openRawResource(R.raw.remote_config_defaults)
        JSONObject(stream.bufferedReader().use { it.readText() })
    }

    fun getStringValue(key: String): String? = defaults.opt(key)?.toString()

    fun getLongValue(key: String): Long = defaults.optLong(key, 0L)
}
