/*
 * Inflates a premium banner whose button opens the pricing page through PremiumClickListener. The
 * setVisibility override passes GONE to the superclass whatever value a caller asks for, so the
 * banner never appears.
 */
package com.solrivex.deershield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSPremiumView extends FrameLayout {
    public DSPremiumView(Context context, AttributeSet attributeSet) {
        // Mask 4 gives defStyleAttr 0 and keeps attributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    public DSPremiumView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_main_layout_premium, this, true);
        // The inflating context goes to the listener, which opens pricing with source "home" and
        // type "free".
        findViewById(R.id.btn_premium).setOnClickListener(new PremiumClickListener(context));
    }

    public /* synthetic */ DSPremiumView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attributeSet to null and bit 4 sets defStyleAttr to 0, so mask 4
        // defaults only the style.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // The view is always kept gone, whatever visibility is requested.
    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(8);
    }
}
