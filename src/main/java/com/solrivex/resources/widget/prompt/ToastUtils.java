/*
 * Shows short toasts either from a string resource id or from text. Both resource methods do the
 * same thing: they resolve the id with context.getString and pass the result to showToast, which
 * creates and shows the toast in one call.
 */
package com.solrivex.resources.widget.prompt;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 * 吐司工具类
 *
 * </pre>
 */
public final class ToastUtils {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final ToastUtils instance = new ToastUtils();

    private ToastUtils() {
    }


    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param stringId 字符串ID
     */
    public final void showToastFromResource(Context context, int stringId) {
        Intrinsics.checkNotNullParameter(context, "context");
        // An id with no matching string makes getString throw before any toast is created.
        String string = context.getString(stringId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringId)");
        showToast(context, string);
    }


    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param stringId 字符串ID
     */
    public final void showToastResource(Context context, int stringId) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(stringId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(stringId)");
        showToast(context, string);
    }


    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param string  吐出内容
     */
    public final void showToast(Context context, String string) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(string, "string");
        Toast.makeText(context, string, 0).show();
    }
}
