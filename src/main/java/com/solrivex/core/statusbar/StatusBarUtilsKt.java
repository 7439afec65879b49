/*
 * Adjusts an activity's window through system UI visibility flags, for light status and navigation
 * bar icons and for drawing behind the bars, and through the status and navigation bar colors.
 * setDarkStatusBar first sets the icon flags through setCommonUi, then picks a color from that
 * call's result and applies it. Each flag update reads the decor view's current flags, changes
 * only the bits it needs and writes back only when something changed.
 */
package com.solrivex.core.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.solrivex.core.R;
import com.solrivex.tool.util.AndroidVersion;

public final class StatusBarUtilsKt {
  public static final void setDarkStatusBar(Activity activity, boolean darkStatusBar) {
    // With true, main_bg_color is used only when setCommonUi succeeded (API 23 and up) and
    // light_mode_status_bar otherwise; with false the color is light_mode_status_bar either way,
    // and setCommonUi is called for its flag change.
    int colorRes = darkStatusBar ? (!setCommonUi(activity, true) ? R.color.light_mode_status_bar
        : R.color.main_bg_color)
        : (setCommonUi(activity, false) ? R.color.light_mode_status_bar
            : R.color.light_mode_status_bar);
    setStatusBarColor(activity, ContextCompat.getColor(activity, colorRes));
  }

  public static final void setImmersive(Activity activity, boolean immersive) {
    Window window = activity.getWindow();
    View decorView = window.getDecorView();

    int flags = decorView.getSystemUiVisibility();
    // Flags are only added, never cleared, so passing false after true leaves
    // LAYOUT_HIDE_NAVIGATION set.
    flags = immersive
        ? flags | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        : flags | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    if (decorView.getSystemUiVisibility() != flags) {
      decorView.setSystemUiVisibility(flags);
    }
  }

  // Default-argument bridge: bit 0 of mask means immersive was omitted and defaults to false.
  public static void setImmersive$default(Activity activity, boolean immersive, int mask, Object obj) {
    setImmersive(activity, (mask & 1) != 0 ? false : immersive);
  }

  public static final boolean setCommonUi(Activity activity, boolean darkStatusBar) {
    // Below API 23 nothing changes and false is returned; the navigation bar bit is touched only
    // on Oreo or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = activity.getWindow();
      View decorView = window.getDecorView();

      int flags = decorView.getSystemUiVisibility();
      if (darkStatusBar) {
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (AndroidVersion.INSTANCE.isOreoOrLater()) {
          flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
      } else {
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (AndroidVersion.INSTANCE.isOreoOrLater()) {
          flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
      }

      if (decorView.getSystemUiVisibility() != flags) {
        decorView.setSystemUiVisibility(flags);
      }

      return true;
    }

    return false;
  }

  public static final void setNavigationBarColor(Activity activity, int color) {
    Window window = activity.getWindow();
    window.setNavigationBarColor(color);
  }

  public static final void setStatusBarColor(Activity activity, int color) {
    Window window = activity.getWindow();
    window.setStatusBarColor(color);
  }
}
