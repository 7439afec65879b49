/*
 * A plain stand-in for MMKV's loader: MMKV's native library cannot load on the JVM. It only makes
 * MMKV's root folder (<files>/mmkv) and returns its path, as MMKV.initialize does.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public final class MMKV {
    private MMKV() {
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
