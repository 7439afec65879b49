/*
 * Looks up the platform dimen status_bar_height by name and returns its pixel size, or 0 when the
 * identifier lookup finds nothing.
 */
package com.solrivex.core.statusbar;

import android.content.Context;

public final class StatusBarHeightKt {
  public static final int getStatusBarHeight(Context context) {
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
}
