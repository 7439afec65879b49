/*
 * Parses trimmed JSON into AllServers2 through the Gson instance from ServerCache. The TypeToken
 * subclass supplies the type, and null input yields null.
 */
package com.miderex.sdk.connection

import app.connection.ServerCache
import com.google.gson.reflect.TypeToken
import com.miderex.sdk.connection.model.AllServers2

internal class InterfaceServerFetchCoroutine(private val json: String?) {
    class AllServers2TypeToken : TypeToken<AllServers2>()
    suspend operator fun invoke(): AllServers2? {
        return ServerCache.INSTANCE.gson().fromJson(json?.trim(), AllServers2TypeToken().type)
    }
}
