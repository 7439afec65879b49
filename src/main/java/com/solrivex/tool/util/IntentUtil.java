/*
 * Starts activities without letting start failures escape: a null intent or any Exception during
 * the start yields false, and success yields true. startIntentSafely builds the intent through a
 * callback and then defers to startActivitySafely; the $default variants supply requestCode 0 when
 * their mask bit is set.
 */
package com.solrivex.tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public
final class IntentUtil {
    public static final boolean startActivitySafely(Context context, Intent intent, int requestCode) {
        Intrinsics.checkNotNullParameter(context, "$this$safeStartActivity");
        if (intent == null) {
            return false;
        }
        try {
            // Adding the flag mutates the caller's Intent object, not a copy.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            // A result is requested only from an Activity with a positive code; an Activity with
            // requestCode 0 gets a plain startActivity.
            if (!(context instanceof Activity) || requestCode <= 0) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bit 2 of mask replaces requestCode with 0, so the launch goes through plain startActivity.
     */
    public static boolean startActivitySafely$default(Context context, Intent intent, int requestCode, int mask, Object handler) {
        if ((mask & 2) != 0) {
            requestCode = 0;
        }
        return startActivitySafely(context, intent, requestCode);
    }

    public static final boolean startIntentSafely(Context context, int requestCode, Function1<? super Context, ? extends Intent> call) {
        Intrinsics.checkNotNullParameter(context, "$this$intentRun");
        Intrinsics.checkNotNullParameter(call, "call");
        // call.invoke runs before the try in startActivitySafely, so exceptions it throws
        // propagate; a null intent it returns gives false.
        return startActivitySafely(context, call.invoke(context), requestCode);
    }

    public static boolean startIntentSafely$default(Context context, int requestCode, Function1 call, int mask, Object handler) {
        if ((mask & 1) != 0) {
            requestCode = 0;
        }
        return startIntentSafely(context, requestCode, call);
    }
}
