package com.solrivex.tool.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Names the process this code runs in, so the app can tell its main process from others.
 */
public final class AppExitHelper {
    public static final AppExitHelper INSTANCE = new AppExitHelper();

    private AppExitHelper() {
    }

    /** The current process name, or "" when the system does not list it. */
    public final String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
