/*
 * Closes the rating-guide overlay when its rate label is tapped.
 */
package com.solrivex.deershield.widget.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final class RateGuideDismissListener implements View.OnClickListener {
    final AlertDialog dialog;

    RateGuideDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
