/*
 * Inflates a banner layout into itself and starts it gone. show makes the banner visible and
 * records an exposure event, with the current network type attached through NetworkTypeLogger.
 * hide makes it gone again. Both check the current visibility first, so repeated show calls log
 * one exposure per change from not-visible to visible.
 */
package com.solrivex.deershield.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.solrivex.core.analytics.events.EventTracker;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSNetworkUsefulLayout extends LinearLayout {
    public DSNetworkUsefulLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the synthetic constructor replace defStyleAttr with 0 while keeping
        // attributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    public DSNetworkUsefulLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_main_network_useful, this, true);
        // 8 is View.GONE, so the banner stays hidden until show is called.
        setVisibility(8);
    }

    public /* synthetic */ DSNetworkUsefulLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void hide() {
        if (getVisibility() == 0) {
            setVisibility(8);
        }
    }

    public final void show() {
        if (getVisibility() != 0) {
            // Tracked only on the change to visible, before the view appears; an INVISIBLE (4)
            // banner also counts as not shown here.
            EventTracker.INSTANCE.trackExposure("no_network_prompt_banner", NetworkTypeLogger.INSTANCE);
            setVisibility(0);
        }
    }
}
