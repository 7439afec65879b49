/*
 * Handles the blocking dialog's main button by finishing the activity and then ending the whole
 * app process.
 */
package com.solrivex.deershield.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.solrivex.tool.util.AppTerminator;

final class ForbidDialogFinishListener implements View.OnClickListener {
    final Activity activity;

    ForbidDialogFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The activity is finished before termination is requested.
        activity.finish();
        AppTerminator.INSTANCE.terminate();
        // terminate() never returns normally
        throw null;
    }
}
