package com.solrivex.resources.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels with the context's display metrics.
 */
public final class DimenUtils {
    public static final DimenUtils INSTANCE = new DimenUtils();

    private DimenUtils() {
    }

    /** Rounds to the nearest pixel: 3 dp at density 1.5 gives 5. */
    public final int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public final int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public final float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
