/*
 * Appends the device parameter map, encoded by EncodeParamsCoroutine, as a pub query parameter on
 * requests to hosts other than the base URL host, except paths under /pa/v3/dist. The map is built
 * once per interceptor, and its n entry follows ConfigStore.countLiveData. Each change sets
 * needsEncoding so the next request re-encodes; otherwise the cached encoding is reused.
 */
package app.net.okhttp

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.connection.ServerCache
import app.network.BaseUrl
import app.network.ConfigStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.atomic.AtomicBoolean

internal class ParamsInterceptor : Interceptor {

    /**
     * Keys are single letters and are sent as they stand; n starts at 100 until the first count
     * value arrives.
     */
    val params: HashMap<String, Any> = DeviceInfo.run {
        hashMapOf<String, Any>(
            "u" to getUuid(),
            "v" to 2684,
            "p" to getPackageName(),
            "s" to getNetworkOperator(),
            "c" to getCountry(),
            "l" to getLocale(),
            "o" to Build.VERSION.SDK_INT,
            "d" to getScreenSize(),
            "b" to Build.BRAND,
            "m" to Build.MODEL,
            "n" to 100
        )
    }

    var encodedParams: String = ""
    val needsEncoding: AtomicBoolean = AtomicBoolean(true)

    init {
        // observeForever must be called on the main thread, hence Dispatchers.Main; the observer
        // is never removed.
        GlobalScope.launch(Dispatchers.Main) {
            ConfigStore.get().countLiveData.observeForever { s ->
                if(params["n"] != s){
                    params["n"] = s
                    needsEncoding.set(true)
                    oldLog { "network type changed, to $s" }
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (params.isNotEmpty()) {
            val baseUrl = Uri.parse(BaseUrl.getUrl())
            if (baseUrl.host != request.url.host) {
                // if same host with base url, not add
                // requests to the dist path are sent unchanged
                if (!request.url.encodedPath.startsWith("/pa/v3/dist", true)) {
                    val oldBuilder = request.url.newBuilder().apply {
                        scheme(request.url.scheme)
                        host(request.url.host)
                    }
                    var pub = ""
                    // Blocks the OkHttp thread until encoding on the ServerCache executor
                    // completes.
                    runBlocking {
                        pub = GlobalScope.async(ServerCache.executorLazy.value) {
                            EncodeParamsCoroutine(this@ParamsInterceptor).encode()
                        }.await()
                    }
                    // An empty result, possible while another thread is doing the first encoding,
                    // leaves the URL without pub.
                    if (!TextUtils.isEmpty(pub)) {
                        oldBuilder.addQueryParameter("pub", pub)
                    }

                    val oldBuilder2 = request.newBuilder()
                    // Method and body are carried over unchanged; only the URL gains the extra
                    // parameter.
                    oldBuilder2.method(request.method, request.body)
                    oldBuilder2.url(oldBuilder.build())
                    return chain.proceed(oldBuilder2.build())
                }
            }
        }
        val response: Response = chain.proceed(request)
        oldLog { "cache response code is=" + response.cacheResponse?.code.toString() }
        return response
    }
}
