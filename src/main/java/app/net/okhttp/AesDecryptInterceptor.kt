/*
 * Decrypts responses from the base URL host. A body marked with the encrypted content type is read
 * in full and decoded by the Coder SDK using the shared AppMemory context. It is then replaced
 * with the decoded text, labelled as UTF-8 JSON. Responses from other hosts are returned
 * untouched.
 */
package app.net.okhttp

import android.net.Uri
import app.connection.storage.AppMemory
import app.network.BaseUrl
import com.miderex.sdk.Coder
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class AesDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val baseUrl = Uri.parse(BaseUrl.getUrl())
        val notSameHost = baseUrl.host != request.url.host

        val response = chain.proceed(request)
        if(notSameHost){
            return response
        }

        val type = response.header("Content-Type")
        if (type == "application/lightsail-encrypted") {
            // bytes() consumes the body, so this branch must return a rebuilt response; a null
            // body falls through to the unchanged response.
            response.body?.bytes()?.run {
                var dec = ""
                runBlocking {
                    if (AppMemory.instance == null) {
                        synchronized(AppMemory::class.java) {
                            if (AppMemory.instance == null) {
                                AppMemory.instance = AppMemory()
                            }
                        }
                    }
                    // runBlocking holds the OkHttp thread until decoding finishes; a null result
                    // becomes an empty body.
                    dec = Coder.decodeAsync(AppMemory.instance!!.context(), String(this@run).trim(), null).await() ?: ""
                    oldLog {"before=" + String(this@run) + " \ndecode after is " + dec }
                }
                val oldBuilder = response.newBuilder()
                // The Content-Type header is overwritten as well, so later consumers see JSON
                // rather than the encrypted type.
                return oldBuilder.body(dec.trim().toResponseBody("application/json;charset=utf-8".toMediaType()))
                    .header("Content-Type", "application/json;charset=utf-8").build()
            }
        }

        return response
    }

}
