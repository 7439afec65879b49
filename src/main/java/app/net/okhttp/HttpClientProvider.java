/*
 * Holds the process-wide OkHttpClient and Retrofit instances. buildClient creates the client on
 * first call and caches it in okHttpClient, and RetrofitInstanceCoroutine fills retrofit using
 * that client. The client resolves names through VpnAwareDns and opens sockets through the
 * ProtectedSocketFactory singleton.
 */
package app.net.okhttp;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import app.network.BaseUrl;

public final class HttpClientProvider {
    public static final HttpClientProvider instance = new HttpClientProvider();
    public static Retrofit retrofit;
    public static OkHttpClient okHttpClient;

    static {
        // A Kotlin lazy calls invoke only when its value is read, so class loading performs no
        // injection lookup.
        kotlin.LazyKt.lazy(ServiceLookup.INSTANCE);
    }

    public final OkHttpClient buildClient() {
        OkHttpClient cached = okHttpClient;
        if (cached != null) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(cached);
            return cached;
        }
        ParamsInterceptor paramsInterceptor = new ParamsInterceptor();
        Headers headers = Headers.of("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dns(new VpnAwareDns());
        // Read once; a cached client keeps this base URL even if BaseUrl changes later.
        String baseUrl = BaseUrl.INSTANCE.getUrl();
        // Application interceptors run in the order added for requests and in reverse for
        // responses, so BaseUrlInterceptor handles a request first and AesDecryptInterceptor
        // handles its response first.
        builder.addInterceptor(new BaseUrlInterceptor(baseUrl));
        builder.addInterceptor(paramsInterceptor);
        builder.addInterceptor(new HeadersInterceptor(headers));
        builder.addInterceptor(new AesDecryptInterceptor());
        builder.socketFactory(ProtectedSocketFactory.holder.getInstance());
        OkHttpClient client = builder.build();
        okHttpClient = client;
        kotlin.jvm.internal.Intrinsics.checkNotNull(client);
        return client;
    }
}
