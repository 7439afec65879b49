/*
 * invoke returns the Gson held by ServerListParser.customGson, resolving that lazy on first use.
 * ServerCache wraps this function in its own lazy, so both share one Gson.
 */
package app.connection;

import com.google.gson.Gson;
import com.miderex.sdk.ServerListParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GsonProvider extends Lambda implements Function0 {
    public static final GsonProvider INSTANCE = new GsonProvider();

    public GsonProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        Gson gson = (Gson) ServerListParser.customGson.getValue();
        Intrinsics.checkNotNullExpressionValue(gson, "gson");
        return gson;
    }
}
