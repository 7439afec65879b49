/*
 * Broadcast receiver that forwards an install-referrer string to ReferrerManager, tagged with the
 * broadcast UTM source.
 */
package com.solrivex.tool.tools.provide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrivex.tool.utm.ReferrerManager;
import com.solrivex.tool.utm.UtmSource;

import kotlin.jvm.internal.Intrinsics;

public final class SnaptubeInstallReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Broadcasts with any other action are ignored; getStringExtra returns null when the
        // sender put no referrer extra, and that null is passed on unchanged.
        if (!TextUtils.equals(intent.getAction(), "com.snaptube.premium.INSTALL_REFERRER")) {
            return;
        }
        ReferrerManager.getInstance().handleReferrer(intent.getStringExtra("referrer"), UtmSource.ST_BROADCAST);
    }
}
