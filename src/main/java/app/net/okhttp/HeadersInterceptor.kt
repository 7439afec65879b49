package app.net.okhttp

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/** Sets the given headers (the User-Agent) on every request. */
class HeadersInterceptor(private val headers: Headers) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
