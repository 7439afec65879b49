package com.solrivex.tool.util;

import android.os.Process;

/**
 * Ends the app's process; terminate() does not return.
 */
public final class AppTerminator {
    public static final AppTerminator INSTANCE = new AppTerminator();

    private AppTerminator() {
    }

    public final void terminate() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
