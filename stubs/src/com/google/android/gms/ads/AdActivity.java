/*
 * A plain stand-in for the Google Mobile Ads SDK's AdActivity, which can't be had here: it shows the
 * placeholder ad that InterstitialAd.show() hands it, a solid panel marked "Ad" with a close button.
 * Opening reports onAdOpened and onAdImpression, a tap on the panel onAdClicked, and leaving it (close
 * button or back) onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {
    private static InterstitialAd next;
    private InterstitialAd ad;

    static void present(Context context, InterstitialAd ad) {
        next = ad;
        Intent intent = new Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = next;
        next = null;
        if (ad == null) {
            // Nothing to show (e.g. re-created by the system after the ad was closed).
            finish();
            return;
        }
        FrameLayout panel = new FrameLayout(this);
        panel.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        TextView label = new TextView(this);
        label.setText(MobileAds.isAppMuted() ? "Ad (sound off)" : "Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        panel.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        close.setContentDescription("Close ad");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        panel.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.adListener != null) {
                    ad.adListener.onAdClicked();
                }
            }
        });
        setContentView(panel);
        if (ad.adListener != null) {
            ad.adListener.onAdOpened();
            ad.adListener.onAdImpression();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing() && ad.adListener != null) {
            ad.adListener.onAdClosed();
        }
    }
}
