/*
 * Queries the PackageManager: the current package name, this app's version name and code, and
 * starting another app by its launcher activity. Each query that can fail turns any Throwable into
 * a fallback value (null, empty string or 0) instead of throwing. launchApp resolves an explicit
 * launcher intent first and only then calls IntentUtil.startActivitySafely$default.
 */
package com.solrivex.tool.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public
final class PackageHelper {
    public static final PackageHelper INSTANCE = new PackageHelper();

    private PackageHelper() {
    }

    // Builds a launcher intent for the given package, or null if it has no launcher activity.
    @SuppressLint({"WrongConstant", "QueryPermissionsNeeded"})
    private final Intent resolveLauncherIntent(Context context, String packageName) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            String activityName = null;
            // Lists every launcher activity the query returns and scans them in order; for a
            // package with several launcher activities, only the first listed is used.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            Intrinsics.checkNotNullExpressionValue(activities, "pkgMag.queryIntentActivities(intent, 0)");
            int size = activities.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                }
                Object item = activities.get(i);
                Intrinsics.checkNotNullExpressionValue(item, "list[i]");
                ResolveInfo resolveInfo = (ResolveInfo) item;
                if (Intrinsics.areEqual(resolveInfo.activityInfo.packageName, packageName)) {
                    activityName = resolveInfo.activityInfo.name;
                    break;
                }
                i++;
            }
            // A missing or blank activity name yields null; otherwise the same MAIN/LAUNCHER
            // intent is made explicit, so package p with activity p.Main gives component p/p.Main.
            result = (activityName == null || StringsKt.isBlank(activityName)) ? null : intent.setComponent(new ComponentName(packageName, activityName));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // Any Throwable from the query or the scan becomes a null intent.
        if (result instanceof Result.Failure) {
            result = null;
        }
        return (Intent) result;
    }

    public final String getCurrentPackageName() {
        // Needs AppContext.setApplication to have run, because getApplication throws otherwise.
        return getPackageName(AppContext.INSTANCE.getApplication().getApplicationContext());
    }

    public final String getPackageName(Context context) {
        // A null context returns an empty string instead of throwing.
        if (context == null) {
            return "";
        }
        String packageName = context.getApplicationInfo().packageName;
        Intrinsics.checkNotNullExpressionValue(packageName, "context.applicationInfo.packageName");
        return packageName;
    }

    public final String getVersionName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            // Looks up the context's own package; a null versionName passes through as null.
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // A lookup failure, such as an unknown package name, returns an empty string.
        if (result instanceof Result.Failure) {
            result = "";
        }
        return (String) result;
    }

    public final long getVersionCode(Context context) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and higher read the long version code; lower levels widen the int
            // versionCode, so 42 becomes 42L.
            if (AndroidVersion.INSTANCE.isPieOrLater()) {
                Intrinsics.checkNotNullExpressionValue(packageInfo, "packageInfo");
                result = Long.valueOf(packageInfo.getLongVersionCode());
            } else {
                result = Long.valueOf((long) packageInfo.versionCode);
            }
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = ResultKt.createFailure(e);
        }
        // A failure returns 0, which callers cannot tell apart from a real version code of 0.
        if (result instanceof Result.Failure) {
            result = 0L;
        }
        return ((Number) result).longValue();
    }

    public final boolean launchApp(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intent launchIntent = resolveLauncherIntent(context, packageName);
        // Mask 2 forces requestCode 0, so the app starts with startActivity and no result is
        // awaited; a package without a launcher activity gives false.
        if (launchIntent != null) {
            return IntentUtil.startActivitySafely$default(context, launchIntent, 0, 2, null);
        }
        return false;
    }
}
