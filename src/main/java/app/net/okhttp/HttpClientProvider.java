package app.net.okhttp;

import l.c0;
import l.x;

import o.u;

import app.network.BaseUrl;

public final class HttpClientProvider {
    public static final HttpClientProvider instance = new HttpClientProvider();
    public static u retrofit;
    public static c0 okHttpClient;

    static {
        i.i_2.b(ServiceLookup.INSTANCE);
    }

    /**
     * The first call builds the client and stores it in okHttpClient. Later calls return that
     * client unchanged, so a later BaseUrl change does not reach it.
     */
    public final c0 buildClient() {
        c0 cached = okHttpClient;
        if (cached != null) {
            i.f0.d.m_2.c(cached);
            return cached;
        }
        // Every client built here uses the single ProtectedSocketFactory from holder, so all its
        // sockets come from that factory.
        ParamsInterceptor paramsInterceptor = new ParamsInterceptor();
        x headers = x.i("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.87 Safari/537.36");
        c0.a builder = new c0.a();
        builder.f(new VpnAwareDns());
        // The base URL is read once, at build time.
        String baseUrl = BaseUrl.INSTANCE.getUrl();
        builder.a(new BaseUrlInterceptor(baseUrl));
        builder.a(paramsInterceptor);
        builder.a(new HeadersInterceptor(headers));
        builder.a(new AesDecryptInterceptor());
        builder.N(ProtectedSocketFactory.holder.getInstance());
        c0 client = builder.b();
        okHttpClient = client;
        i.f0.d.m_2.c(client);
        return client;
    }
}
