package com.solrivex.deershield.pricing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrivex.deershield.ui.menu.DSAboutActivity;
import com.solrivex.deershield.ui.menu.DSFeedbackActivity;
import com.solrivex.deershield.ui.pay.DSPayPremiumActivity;
import com.solrivex.deershield.ui.score.DSScoreGuideActivity;
import com.solrivex.tool.util.IntentUtil;

/**
 * The app's page navigation: the premium page, the menu pages (feedback, about), the rating guide,
 * sharing, Play Store pages and web links. Methods taking (mask, marker) are called the way Kotlin
 * calls a function with default arguments: a set bit leaves that argument at its default.
 */
public final class PageNavigator {
    private PageNavigator() {
    }

    /**
     * Opens the premium purchase page. The page reads the source as "position_source" and the line
     * type as "ip_type" (null leaves the extra out).
     */
    public static void openPricing(Context context, String positionSource, String ipType) {
        Intent intent = new Intent(context, DSPayPremiumActivity.class);
        intent.putExtra("position_source", positionSource);
        if (ipType != null) {
            intent.putExtra("ip_type", ipType);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Mask bit 2: no line type. */
    public static void openPage$default(Activity activity, String positionSource, String ipType, int mask, Object marker) {
        openPricing(activity, positionSource, (mask & 2) != 0 ? null : ipType);
    }

    /** Back on the home screen leaves the app running in the background (the VPN keeps going). */
    public static void handleBackPressed(Activity activity) {
        activity.moveTaskToBack(true);
    }

    /** The rating guide (stars, then the Play page or feedback). */
    public static void openScoreGuide(Activity activity) {
        activity.startActivity(new Intent(activity, DSScoreGuideActivity.class));
    }

    public static void openAbout(Activity activity) {
        activity.startActivity(new Intent(activity, DSAboutActivity.class));
    }

    /** The feedback form; the source and star count go to its analytics. */
    public static void openFeedback(Activity activity, String positionSource, int starCount) {
        Intent intent = new Intent(activity, DSFeedbackActivity.class);
        intent.putExtra("position_source", positionSource);
        intent.putExtra("star_count", starCount);
        activity.startActivity(intent);
    }

    /** Mask bit 1: no source; bit 2: no stars (0). */
    public static void sendFeedback(Activity activity, String positionSource, int starCount, int mask, Object marker) {
        openFeedback(activity, (mask & 1) != 0 ? null : positionSource, (mask & 2) != 0 ? 0 : starCount);
    }

    /** Shares plain text through the system chooser; mask bit 2: no chooser title. */
    public static void shareText(Activity activity, String text, String title, int mask, Object marker) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        IntentUtil.startActivitySafely(activity, Intent.createChooser(intent, (mask & 2) != 0 ? null : title), 0);
    }

    /** Opens the page in the browser; mask bit 2: no title (the browser shows the page's own). */
    public static void openUrl(Activity activity, String url, String title, int mask, Object marker) {
        IntentUtil.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
    }

    /** This app's Play page, to rate it. */
    public static void openRate(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /** This app's Play page, to update it. */
    public static void openUpgrade(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    private static void openStorePage(Context context, String packageName) {
        if (!canJumpToGooglePlay(context, packageName)) {
            canJumpToWeb(context, packageName);
        }
    }

    /** The package's page in the Play Store app; false when the Play Store cannot open it. */
    public static boolean canJumpToGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        return IntentUtil.startActivitySafely(context, intent, 0);
    }

    /** The package's Play page in the browser; false when nothing can open it. */
    public static boolean canJumpToWeb(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        return IntentUtil.startActivitySafely(context, intent, 0);
    }
}
