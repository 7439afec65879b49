/*
 * On any click, opens the pricing page with source "home" and type "free", using the context given
 * by DSPremiumView.
 */
package com.solrivex.deershield.widget;

import android.content.Context;
import android.view.View;

import com.solrivex.deershield.pricing.PageNavigator;

final class PremiumClickListener implements View.OnClickListener {
    final Context context;

    PremiumClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        PageNavigator.openPricing(this.context, "home", "free");
    }
}
