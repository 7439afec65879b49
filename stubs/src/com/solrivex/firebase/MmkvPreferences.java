/*
 * A plain stand-in for the app's MMKV loader: MMKV's native library cannot load on the JVM. The
 * app's preference files are plain SharedPreferences here (SharedPreferencesProvider), so loading
 * only makes MMKV's root folder (<files>/mmkv), as MMKV.initialize does, and returns its path.
 */
package com.solrivex.firebase;

import android.content.Context;

import java.io.File;

public final class MmkvPreferences {
    private MmkvPreferences() {
    }

    public static String ensureLoaded(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
