/*
 * Adds the status bar height to a view's top padding, keeping start, end and bottom; each call
 * adds it again, so 8 plus 63 gives 71.
 */
package com.solrivex.core.statusbar;

import android.content.Context;
import android.view.View;

public final class StatusBarPaddingKt {
  public static final void addStatusBarPadding(View view) {
    Context context = view.getContext();
    int statusHeight = StatusBarHeightKt.getStatusBarHeight(context);
    view.setPadding(view.getPaddingStart(), view.getPaddingTop() + statusHeight, view.getPaddingEnd(),
        view.getPaddingBottom());
  }
}
