/*
 * Maps a ResultListener to the simple name of its runtime class, as the name mapper
 * BroadcastListenerMessage passes to joinToString.
 */
package app.connection;

import com.miderex.sdk.control.ResultListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SimpleNameMapper extends Lambda implements Function1 {
    public static final SimpleNameMapper INSTANCE = new SimpleNameMapper();

    public SimpleNameMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Any object that is not a ResultListener throws ClassCastException here.
        ResultListener it = (ResultListener) obj;
        // An anonymous listener class has an empty simple name, so it adds only a separator to the
        // joined text.
        String simpleName = it.getClass().getSimpleName();
        return simpleName;
    }
}
