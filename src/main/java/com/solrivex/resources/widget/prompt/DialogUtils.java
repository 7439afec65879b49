/*
 * Builds, shows and returns AppCompat alert dialogs and a centered progress dialog. Resource ids
 * go through createDialog, which turns each id into a string or null and passes everything to
 * buildDialog. The mask-based static variant sits in front of createDialog and first replaces
 * chosen arguments with their defaults. buildDialog adds only the parts whose text or listener is
 * present, then shows the dialog before returning it, so callers get a dialog that is already on
 * screen when the show succeeds.
 */
package com.solrivex.resources.widget.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.solrivex.resources.R;
import com.solrivex.resources.util.DialogExtensions;
import com.solrivex.resources.util.DimenUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {
    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final DialogUtils instance = new DialogUtils();
    private DialogUtils() {

    }


    /**
     * Id 0 stands for no resource and yields null, which buildDialog reads as leaving the title or
     * message out, or as using the default button text.
     */
    private String getStringOrNull(int resId, Context context) {
        if (resId == 0) {
            return null;
        }
        return context.getString(resId);
    }


    //根据资源Id生成Dialog
    public static AlertDialog createDialog$default(DialogUtils dialogUtils, Context context, int titleRes, int messageRes, int okTextRes, int cancelTextRes, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, boolean cancelable, int mask, Object marker) {
        // Each set bit swaps one argument for its default: 2 title, 4 message, 8 OK text, 16
        // cancel text, 32 to 128 the three listeners, and 256 sets cancelable to true. For
        // example, mask 6 passes 0 for both title and message, so the dialog shows neither.
        return dialogUtils.createDialog(context, (mask & 2) != 0 ? 0 : titleRes, (mask & 4) != 0 ? 0 : messageRes, (mask & 8) != 0 ? 0 : okTextRes, (mask & 16) != 0 ? 0 : cancelTextRes, (mask & 32) != 0 ? null : onCancelListener, (mask & 64) != 0 ? null : okListener, (mask & 128) != 0 ? null : cancelListener, (mask & 256) != 0 ? true : cancelable);
    }

    public final AlertDialog createDialog(Context context, int titleRes, int messageRes, int okTextRes, int cancelTextRes, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        Intrinsics.checkNotNullParameter(context, "context");
        return buildDialog(context, getStringOrNull(titleRes, context), getStringOrNull(messageRes, context), getStringOrNull(okTextRes, context), getStringOrNull(cancelTextRes, context), onCancelListener, okListener, cancelListener, cancelable);
    }


    //根据文本生成Dialog
    public final AlertDialog buildDialog(Context context, String title, String message, String okText, String cancelText, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        Intrinsics.checkNotNullParameter(context, "context");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        if (okListener != null) {
            // Buttons depend on listeners, not on text: a null listener means no button even when
            // text is given, and a listener without text falls back to the shared OK or cancel
            // string.
            if (okText == null) {
                okText = context.getString(R.string.ok);
                Intrinsics.checkNotNullExpressionValue(okText, "context.getString(R.string.ok)");
            }
            builder.setPositiveButton(okText, okListener);
        }
        if (cancelListener != null) {
            if (cancelText == null) {
                cancelText = context.getString(R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(cancelText, "context.getString(R.string.cancel)");
            }
            builder.setNegativeButton(cancelText, cancelListener);
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        // The dialog goes through DialogExtensions.safeShow before it is returned, and that call's
        // result is ignored here.
        DialogExtensions.INSTANCE.safeShow(dialog, context);
        return dialog;
    }

    public final AlertDialog createProgressDialog(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflated with no parent, so the layout's own root size is not used; the window size is
        // forced after showing instead.
        View progressView = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        dialog.setView(progressView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        boolean shown = DialogExtensions.INSTANCE.safeShow(dialog, context);
        // The 150 dp square is set only when safeShow reports that the dialog was shown; otherwise
        // the dialog is still returned at its default size.
        if (shown) {
            int size = DimenUtils.INSTANCE.dpToPx(context, 150.0f);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setLayout(size, size);
            }
        }
        return dialog;
    }


}
