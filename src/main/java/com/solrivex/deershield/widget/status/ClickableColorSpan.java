/*
 * A clickable text span that draws its text in one fixed color with no underline; subclasses
 * supply the click behavior.
 */
package com.solrivex.deershield.widget.status;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClickableColorSpan extends ClickableSpan {
    private final int color;

    public ClickableColorSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // The base style is applied first so that the color and underline set next override the
        // default link styling.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
