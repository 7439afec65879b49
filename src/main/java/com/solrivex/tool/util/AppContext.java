/*
 * Process-wide holder for the Application and a Handler bound to the main looper. setApplication
 * must be called before getApplication, which otherwise fails its non-null check and throws; the
 * other helpers that read the application depend on that order.
 */
package com.solrivex.tool.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

public
final class AppContext {
    public static final AppContext INSTANCE = new AppContext();
    private static Application application;
    /**
     * Built during class initialization on the main looper, so posts run on the main thread
     * whichever thread first touches AppContext.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public final Application getApplication() {
        Application app = application;
        Intrinsics.checkNotNull(app);
        return app;
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final void setApplication(Application context) {
        Intrinsics.checkNotNullParameter(context, "context");
        application = context;
    }
}
