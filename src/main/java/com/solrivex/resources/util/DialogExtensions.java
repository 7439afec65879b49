package com.solrivex.resources.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows dialogs only where that is safe: never on a finishing or destroyed activity.
 */
public final class DialogExtensions {
    public static final DialogExtensions INSTANCE = new DialogExtensions();

    private DialogExtensions() {
    }

    private boolean isGone(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    /** Shows the dialog and returns whether it is showing; a dead activity or a failed show gives false. */
    public final boolean safeShow(Dialog dialog, Context context) {
        if (isGone(context)) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Shows the fragment under tag on a live FragmentActivity whose state is not saved yet. */
    public final void showDialog(Activity activity, DialogFragment fragment, String tag) {
        if (!(activity instanceof FragmentActivity) || isGone(activity)) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (!manager.isStateSaved()) {
            fragment.show(manager, tag);
        }
    }
}
