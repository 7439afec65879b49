/*
 * Builds and shows the non-cancelable blocking dialog. It wires two exits: the button quits the
 * app, and a throttled tap on the title closes the dialog only under the gateway check in the
 * dismiss listener.
 */
package com.solrivex.deershield.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solrivex.resources.util.DialogExtensions;
import com.solrivex.tool.util.click.ClickThrottleListener;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Intrinsics;

public final class ForbidDialogHelper {
    public static final ForbidDialogHelper instance = new ForbidDialogHelper();

    private ForbidDialogHelper() {
    }

    public final void showForbidDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cn_forbid, null);
        builder.setView(dialogView);
        // With cancel disabled, the back key and outside taps cannot close the dialog, so the two
        // click listeners below are its only exits.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        dialogView.findViewById(deershield.vpn.security.applock.R.id.button).setOnClickListener(new ForbidDialogFinishListener(activity));
        // The dismiss listener is wrapped in a click throttle, so rapid repeated taps on the title
        // do not each re-run the gateway lookup.
        dialogView.findViewById(com.jeremyliao.liveeventbus.R.id.title).setOnClickListener(new ClickThrottleListener(new ForbidDialogDismissListener(activity, dialog), 0, 0, 6, null));
        DialogExtensions.INSTANCE.safeShow(dialog, activity);
    }
}
