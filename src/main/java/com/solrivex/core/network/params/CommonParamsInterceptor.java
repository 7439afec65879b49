/*
 * OkHttp interceptor that rewrites each request's URL through CommonParams.addCommonParams and
 * passes the rebuilt request down the chain; newBuilder() carries over the method, headers and
 * body unchanged.
 */
package com.solrivex.core.network.params;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public final class CommonParamsInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        HttpUrl httpUrl = CommonParams.INSTANCE.addCommonParams(request.url());
        builder.url(httpUrl);
        Request newRequest = builder.build();
        // Only the URL differs from the incoming request; the response from the rest of the chain
        // is returned as is.
        return chain.proceed(newRequest);
    }
}
