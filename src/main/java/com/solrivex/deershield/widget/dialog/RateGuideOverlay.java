/*
 * Shows a rating-guide dialog as a system overlay 800 ms after it is requested. A shared runnable
 * reaches the static show method, which builds the dialog from the application context so it can
 * appear without any activity.
 */
package com.solrivex.deershield.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.solrivex.resources.util.DialogExtensions;
import com.solrivex.tool.util.AndroidVersion;
import com.solrivex.tool.util.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class RateGuideOverlay {
    public static final RateGuideOverlay instance = new RateGuideOverlay();

    private RateGuideOverlay() {
    }

    public final void showDelayed() {
        // Every call posts the same shared runnable again, so two calls within 800 ms build and
        // show two separate dialogs.
        AppContext.INSTANCE.getMainHandler().postDelayed(ShowRateGuideTask.instance, 800L);
    }

    private final void buildDialog() {
        // The application context has no activity window token, which is why the window type below
        // must be an overlay type for the dialog to appear.
        Context context = AppContext.INSTANCE.getApplication().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, deershield.vpn.security.applock.R.style.AlertDialogStyle);
        View dialogView = LayoutInflater.from(context).inflate(deershield.vpn.security.applock.R.layout.dialog_score_guide_overlay, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        Window window = dialog.getWindow();
        if (window != null) {
            // Overlay window type: TYPE_APPLICATION_OVERLAY on newer versions, TYPE_SYSTEM_ALERT before
            window.setType(AndroidVersion.INSTANCE.isOreoOrLater() ? 2038 : 2003);
        }

        dialogView.findViewById(deershield.vpn.security.applock.R.id.tv_rate).setOnClickListener(new RateGuideDismissListener(dialog));
        DialogExtensions dialogExtensions = DialogExtensions.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        if (dialogExtensions.safeShow(dialog, context)) {
            Window shownWindow = dialog.getWindow();
            if (shownWindow != null) {
                // The window is sized to match the parent's width and wrap its content's height.
                // This runs only after a successful show, on the window that is actually
                // displayed.
                shownWindow.setLayout(-1, -2);
            }
        }

    }

    public static final void show(RateGuideOverlay overlay) {
        overlay.buildDialog();
    }
}
