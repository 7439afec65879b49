/*
 * Shows a dialog that the user cannot dismiss and that offers only a button to open the upgrade
 * flow. The window is transparent and has no title bar. Its width is the screen width minus 40dp,
 * capped at 320dp.
 */
package com.solrivex.deershield.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.resources.util.DimenUtils;
import com.solrivex.tool.util.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.HashMap;

public final class UpgradeDialogFragment extends DialogFragment {
    private HashMap cachedViews;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    int screenWidth = ScreenUtils.INSTANCE.getScreenWidth(activity);
                    DimenUtils dimenUtils = DimenUtils.INSTANCE;
                    int widthByScreen = screenWidth - dimenUtils.dp2px(activity, 40.0F);
                    int maxWidth = dimenUtils.dp2px(activity, 320.0F);
                    window.setLayout(RangesKt.coerceAtMost(widthByScreen, maxWidth), -2);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(1);
        }

        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        // The back key and outside taps are both disabled here on the dialog, and again on the
        // fragment in onViewCreated, so the dialog stays up.
        dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }

        dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return inflater.inflate(deershield.vpn.security.applock.R.layout.dialog_upgrade, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Setting this on the fragment keeps the dialog non-cancelable even when it is recreated.
        this.setCancelable(false);
        view.findViewById(deershield.vpn.security.applock.R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                FragmentActivity activity = UpgradeDialogFragment.this.getActivity();
                if (activity != null) {
                    // The tap only opens the upgrade flow and does not dismiss the dialog, so it
                    // stays open behind whatever that flow shows.
                    PageNavigator.openUpgrade(activity);
                }

            }
        });
    }

    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }

    }
}
