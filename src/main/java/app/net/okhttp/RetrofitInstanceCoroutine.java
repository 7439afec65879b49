package app.net.okhttp;

import i.x;

import app.connection.ServerCache;
import app.network.BaseUrl;

import kotlinx.coroutines.o0;

import o.u;

@i.c0.j.a.f_2(c = "com.miderex.sdk.net.okhttp.Retrofit$instanceAsync$1", f = "Retrofit.kt", l = {}, m = "invokeSuspend")
public final class RetrofitInstanceCoroutine extends i.c0.j.a.k_2 implements i.f0.c.p {
    public o0 scope;

    public RetrofitInstanceCoroutine(i.c0.d_2 completion) {
        super(2, completion);
    }

    @Override
    public final i.c0.d_2<x> create(Object value, i.c0.d_2<?> completion) {
        i.f0.d.m_2.e(completion, "completion");
        RetrofitInstanceCoroutine retrofitInstanceCoroutine = new RetrofitInstanceCoroutine(completion);
        retrofitInstanceCoroutine.scope = (o0) value;
        return (i.c0.d_2<x>) (i.c0.d_2) retrofitInstanceCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RetrofitInstanceCoroutine) (Object) create(value, (i.c0.d_2) completion)).invokeSuspend(x.a);
    }

    // Builds HttpClientProvider.retrofit at most once, double-checked under a class lock. It uses
    // the shared client, ServerCache's Gson and BaseUrl's URL, and later runs return that same
    // object.
    @Override
    public final Object invokeSuspend(Object value) {
        i.c0.i.b.c();
        i.p.b(value);
        HttpClientProvider provider = HttpClientProvider.instance;
        if (HttpClientProvider.retrofit == null) {
            synchronized (u.class) {
                if (HttpClientProvider.retrofit == null) {
                    u.b builder = new u.b();
                    builder.g(provider.buildClient());
                    builder.b(o.z.a.a.g(ServerCache.Companion.getGson()));
                    // The URL is read only on first creation. A later BaseUrl change does not
                    // reach the cached instance.
                    builder.c(BaseUrl.INSTANCE.getUrl());
                    HttpClientProvider.retrofit = builder.e();
                }
            }
        }
        u retrofit = HttpClientProvider.retrofit;
        i.f0.d.m_2.c(retrofit);
        return retrofit;
    }
}
