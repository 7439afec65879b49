/*
 * Wraps one shared Gson for JSON conversion. fromJson turns any Throwable from parsing into a null
 * return, while both toJson overloads let exceptions propagate. The Gson is built by GsonFactory
 * on first use.
 */
package com.solrivex.tool.util;

import com.google.gson.Gson;

import kotlin.Result;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

public
final class JsonUtil {
    public static final JsonUtil INSTANCE = new JsonUtil();
    /**
     * SYNCHRONIZED lazy: the first caller builds the Gson under a lock and every later caller
     * reuses it.
     */
    private static final Lazy gsonLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, GsonFactory.INSTANCE);

    private JsonUtil() {
    }

    private final Gson getGson() {
        return (Gson) gsonLazy.getValue();
    }

    public final <T> T fromJson(String json, Class<T> cls) {
        Object result;
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(cls, "cls");
        try {
            Result.Companion companion = Result.Companion;
            result = getGson().fromJson(json, cls);
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // Every failure collapses to null, so callers cannot tell malformed input, such as an
        // unclosed brace, from other errors.
        if (result instanceof Result.Failure) {
            return null;
        }
        return (T) result;
    }

    public final String toJson(Object data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return getGson().toJson(data);
    }

    public final String toJson(Object data, Type typeOfSrc) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(typeOfSrc, "typeOfSrc");
        return getGson().toJson(data, typeOfSrc);
    }
}
