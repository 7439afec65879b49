/*
 * Builds a horizontal, centred row of icon buttons, one for each entry in a fixed list of five
 * apps, each backed by a QuickAccessData. A tap goes through QuickAccessClickListener to
 * QuickAccessData.launch with this layout's context. That call opens the app, its store page or a
 * web page and logs which path was taken. The row is built once, in the constructor.
 */
package com.solrivex.deershield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrivex.resources.util.DimenUtils;

import deershield.vpn.security.applock.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSQuickAccessLayout extends LinearLayout {
    public DSQuickAccessLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public DSQuickAccessLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // 0 is horizontal orientation and 17 is Gravity.CENTER, so the icons sit side by side in
        // the middle.
        setOrientation(0);
        setGravity(17);
        addQuickAccessItems();
    }

    public /* synthetic */ DSQuickAccessLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void addQuickAccessItems() {
        // Clears any children first, so running this again replaces the icons instead of adding a
        // second set.
        removeAllViews();
        for (QuickAccessData quickAccessData : CollectionsKt.listOf(new QuickAccessData[]{new QuickAccessData(R.drawable.ic_chrome, "com.android.chrome", "Chrome"), new QuickAccessData(R.drawable.ic_facebook, "com.facebook.katana", "Facebook"), new QuickAccessData(R.drawable.ic_netflix, "com.netflix.mediaclient", "Netflix"), new QuickAccessData(R.drawable.ic_whatsapp, "com.whatsapp", "WhatsApp"), new QuickAccessData(R.drawable.ic_youtube, "com.google.android.youtube", "YouTube")})) {
            DimenUtils dimenUtils = DimenUtils.INSTANCE;
            Context context = getContext();
            // 14 dp converted to pixels for the screen density, used as equal padding on all four
            // sides so each tap area is larger than the drawable.
            int dpToPx = dimenUtils.dpToPx(context, 14.0f);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(quickAccessData.getImageRes());
            imageView.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
            // -2 is WRAP_CONTENT for width and height, so each icon takes its drawable size plus
            // padding.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            imageView.setOnClickListener(new QuickAccessClickListener(quickAccessData, this));
            addView(imageView, layoutParams);
        }
    }
}
