/*
 * Application entry point. After the base class has built the component and run injection, it
 * stores itself in AppContext and then starts SDK setup, first initSdk and then initAsync, only in
 * the process named after the package.
 */
package com.solrivex.deershield;

import android.content.Context;

import com.solrivex.core.init.InitHelper;
import com.solrivex.tool.util.AppContext;
import com.solrivex.tool.util.AppExitHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DeerShieldApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Runs the base class's injection before AppContext is set.
        super.onCreate();
        AppContext.INSTANCE.setApplication(this);
        Context applicationContext = getApplicationContext();
        // Throws NullPointerException if the framework returns a null context.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // The remaining initialisation only runs in the process named after the package
        if (!Intrinsics.areEqual(applicationContext.getPackageName(), AppExitHelper.INSTANCE
                .getProcessName(this))) {
            return;
        }
        InitHelper.INSTANCE.initSdk(this);
        InitHelper.INSTANCE.initAsync(this);
    }
}
