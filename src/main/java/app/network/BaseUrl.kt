/*
 * Resolves the SDK's base and CDN URLs, letting the deershield.sdk_base and deershield.cdn_base
 * system properties override the built-in defaults.
 */
package app.network

import app.connection.storage.AppMemory
import app.memory.CdnRecord
import app.system.util.SystemUtils
import java.util.Locale

object BaseUrl {

    private var cachedUrl: String? = null;

    fun getUrl(): String {
        val url = cachedUrl
        // The cached URL is reused only while it still starts with the current property value, so
        // changing the property at runtime replaces it on the next call.
        if (url?.startsWith(System.getProperty("deershield.sdk_base", "https://api.sdk-gateway.example/sdk_v1/")) == true) {
            return url
        }
        val baseUrl =
            System.getProperty("deershield.sdk_base", "https://api.sdk-gateway.example/sdk_v1/")
        val newUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        cachedUrl = newUrl
        return newUrl
    }

    /** The base URL without its closing "/", for appending paths such as "/api". */
    fun getBaseUrl(): String = getUrl().removeSuffix("/")

    fun getCdnUrl(): String {
        if (AppMemory.instance == null) {
            synchronized(AppMemory::class.java) {
                if (AppMemory.instance == null) {
                    AppMemory.instance = AppMemory()
                }
            }
        }
        val packageName = AppMemory.instance!!.context().packageName
        // The lowercased hash of the package name selects the CDN host.
        val md5 = with(SystemUtils) { packageName.md5() }
        val progr = md5.lowercase(Locale.ENGLISH)
        // packages whose hash is listed here use the other CDN host
        val domain =
            if (progr == "727e6ff011251aab2c84d84cd182539a")
                "http://cdn-primary.example"
            else if (progr == "effbffb0fc2f18244941a9aaca641eee")
                "http://cdn-primary.example"
            else if (progr == "0f4f7b8b4b98ff823ebddff7666f00ec")
                "http://cdn-primary.example"
            else "https://cdn-secondary.example"

        // CdnRecord is constructed with the chosen domain and hash, and the instance is discarded.
        CdnRecord(domain, progr);
        return System.getProperty("deershield.cdn_base", domain)
    }
}
