// Stand-in for the private UDID SDK (not served): a stable per-device id, the device's ANDROID_ID,
// or else a random UUID kept in the preference file "udid_sdk". Errors go to the listener and give null.
package com.dywx.premium.core.udid.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import udid.sdk.api.callback.error.UdidErrorListener;

public final class UdidProvider {
    public static final UdidProvider INSTANCE = new UdidProvider();

    private UdidProvider() {
    }

    public String getUdid(Context context, UdidErrorListener listener, boolean useCache) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
            SharedPreferences prefs = context.getSharedPreferences("udid_sdk", Context.MODE_PRIVATE);
            id = prefs.getString("udid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("udid", id).apply();
            }
            return id;
        } catch (Exception e) {
            listener.onError(e);
            return null;
        }
    }
}
