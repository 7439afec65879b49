/*
 * Each call to invoke creates a HandlerThread named "dd", starts it before returning it, and so
 * gives the caller a running thread with its own looper.
 */
package app.connection;

import android.os.HandlerThread;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerThreadProvider
        extends Lambda implements Function0 {
    public static final HandlerThreadProvider INSTANCE = new HandlerThreadProvider();

    public HandlerThreadProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        HandlerThread thread = new HandlerThread("dd");
        thread.start();
        return thread;
    }
}
