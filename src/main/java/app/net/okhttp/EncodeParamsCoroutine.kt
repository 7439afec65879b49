/*
 * Produces the value of the pub query parameter. The interceptor's parameter map is serialized to
 * JSON, each byte is XORed, and the result is Base64 encoded in URL-safe form without padding.
 * That string is cached back on the interceptor.
 */
package app.net.okhttp

import android.util.Base64
import app.connection.ServerCache
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import kotlin.experimental.xor

internal class EncodeParamsCoroutine(private val interceptor: ParamsInterceptor) {

    fun encode(): String {
        // compareAndSet lets only one caller re-encode after a change; every other caller returns
        // the cached string, which stays empty until the first encoding finishes.
        if (interceptor.needsEncoding.compareAndSet(true, false)) {
            oldLog { interceptor.params.toString() }
            val json = ServerCache.INSTANCE.gson().toJson(
                interceptor.params,
                object : TypeToken<HashMap<String, Any>>() {}.type
            )
            // every byte of the json is xor-ed with this key before Base64 encoding
            val longKey = 76
            val json2: ByteArray =
                json.toByteArray().map { it xor longKey.toByte() }.toByteArray()
            val encode = Base64.encode(json2, Base64.NO_WRAP or Base64.URL_SAFE)

            val encodedParams = String(encode, Charset.forName("utf-8")).replace("=", "")

            oldLog { encodedParams }

            interceptor.encodedParams = encodedParams

        } else oldLog { "using old common parameters" }

        return interceptor.encodedParams
    }
}
