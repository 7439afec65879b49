/*
 * Handles a tap on the blocking dialog's title by closing the dialog only when the device's
 * current gateway address equals the remotely configured "gateway_ip" string. Any other tap leaves
 * the dialog open.
 */
package com.solrivex.deershield.widget.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solrivex.firebase.RemoteConfigHelper;
import com.solrivex.tool.util.NetworkInfoHelper;

import kotlin.jvm.internal.Intrinsics;

final class ForbidDialogDismissListener implements View.OnClickListener {
    final Activity activity;
    final AlertDialog dialog;

    ForbidDialogDismissListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses only when the current gateway address matches the remotely configured one
        if (Intrinsics.areEqual(NetworkInfoHelper.INSTANCE.getGatewayIp(activity), RemoteConfigHelper.INSTANCE.getStringValue("gateway_ip"))) {
            // The check uses null-safe equality, so the dialog also closes if both lookups return
            // null. If they differ, the tap does nothing and the non-cancelable dialog stays up.
            dialog.dismiss();
        }

    }
}
