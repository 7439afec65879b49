package com.solrivex.deershield.pricing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrivex.deershield.ui.pay.DSPayPremiumActivity;

/**
 * Opens the premium purchase page. The page reads the source as "position_source" and the line
 * type as "ip_type" (null leaves the extra out).
 */
public final class PageNavigator {
    private PageNavigator() {
    }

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
}
