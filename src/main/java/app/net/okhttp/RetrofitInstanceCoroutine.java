/*
 * Coroutine body that returns the shared Retrofit instance, building it on first use; it never
 * suspends, so the Retrofit comes back as the result in a single step. create and invoke follow
 * the usual suspend-lambda pattern: invoke makes a fresh instance bound to the given scope and
 * runs invokeSuspend.
 */
package app.net.okhttp;

import kotlin.Unit;

import app.connection.ServerCache;
import app.network.BaseUrl;

import kotlinx.coroutines.CoroutineScope;

import retrofit2.Retrofit;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.net.okhttp.Retrofit$instanceAsync$1", f = "Retrofit.kt", l = {}, m = "invokeSuspend")
public final class RetrofitInstanceCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public CoroutineScope scope;

    public RetrofitInstanceCoroutine(kotlin.coroutines.Continuation completion) {
        super(2, completion);
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
        RetrofitInstanceCoroutine retrofitInstanceCoroutine = new RetrofitInstanceCoroutine(completion);
        retrofitInstanceCoroutine.scope = (CoroutineScope) value;
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) retrofitInstanceCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RetrofitInstanceCoroutine) (Object) create(value, (kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows the failure if the coroutine was resumed with one, before anything is built.
        kotlin.ResultKt.throwOnFailure(value);
        HttpClientProvider provider = HttpClientProvider.instance;
        // Checked outside and again inside a lock on Retrofit.class, so later callers skip the
        // lock and a caller waiting at the lock reuses the instance built meanwhile.
        if (HttpClientProvider.retrofit == null) {
            synchronized (Retrofit.class) {
                if (HttpClientProvider.retrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.client(provider.buildClient());
                    builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(ServerCache.INSTANCE.gson()));
                    // Read once at build time; Retrofit throws IllegalArgumentException when the
                    // base URL's path does not end in '/', and the built instance keeps this URL
                    // afterwards.
                    builder.baseUrl(BaseUrl.INSTANCE.getUrl());
                    HttpClientProvider.retrofit = builder.build();
                }
            }
        }
        Retrofit retrofit = HttpClientProvider.retrofit;
        kotlin.jvm.internal.Intrinsics.checkNotNull(retrofit);
        return retrofit;
    }
}
