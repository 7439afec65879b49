package com.solrivex.firebase;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/** Loads MMKV once at start; the app's preference files themselves are read through SharedPreferencesProvider. */
public final class MmkvPreferences {
    private MmkvPreferences() {
    }

    public static String ensureLoaded(Context context) {
        return MMKV.initialize(context);
    }
}
