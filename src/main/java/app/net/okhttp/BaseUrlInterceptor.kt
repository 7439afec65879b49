package app.net.okhttp

import app.network.BaseUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the requests for the host and port of the base URL the client was built with to the current base
 * URL ([BaseUrl.getUrl]): its scheme, host and port replace the request's.
 */
class BaseUrlInterceptor(baseUrl: String) : Interceptor {
    private val base = baseUrl.toHttpUrl()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.url.host != base.host || request.url.port != base.port) return chain.proceed(request)
        val current = BaseUrl.getUrl().toHttpUrl()
        val url = request.url.newBuilder().scheme(current.scheme).host(current.host).port(current.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
