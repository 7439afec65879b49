/*
 * A bottom sheet about the VPN permission, with one button. onCreate applies the custom bottom
 * sheet theme and records a permission_guide_popup exposure, tagged by PermissionCancelTracker.
 * onCreateView inflates dialog_vpn_permission_forbid and wires the button to run the optional
 * click action, then dismiss. The click action lives only in a field, so a recreated fragment has
 * none until it is set again.
 */
package com.solrivex.deershield.widget.dialog2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solrivex.core.analytics.events.EventTracker;

import deershield.vpn.security.applock.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VpnPermissionForbidDialog extends BottomSheetDialogFragment {
   private Function0<Unit> clickAction;
   private HashMap cachedViews;

   public VpnPermissionForbidDialog() {
   }

   public final void setClickAction(Function0<Unit> clickAction) {
      this.clickAction = clickAction;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Style 0 is DialogFragment.STYLE_NORMAL; the look comes from the theme.
      this.setStyle(0, R.style.CustomBottomSheetDialogTheme);
      // Sent from onCreate, so it fires before any view exists and again each time the fragment is
      // created, recreation included.
      EventTracker.INSTANCE.trackExposure("permission_guide_popup", PermissionCancelTracker.instance);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment places the returned view itself.
      View view = inflater.inflate(R.layout.dialog_vpn_permission_forbid, container, false);
      view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // A null action is skipped. The action always runs before dismiss().
            Function0<Unit> action = VpnPermissionForbidDialog.this.getClickAction();
            if (action != null) {
               action.invoke();
            }

            VpnPermissionForbidDialog.this.dismiss();
         }
      });
      // A null dialog or window skips the transparent background and leaves the view unchanged.
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            // transparent window background
            window.setBackgroundDrawable(new ColorDrawable(0));
         }
      }

      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clears the view cache only after the base class has torn the views down.
      this.clearViews();
   }

   public void clearViews() {
      HashMap views = this.cachedViews;
      if (views != null) {
         views.clear();
      }

   }

   public final Function0<Unit> getClickAction() {
      return this.clickAction;
   }
}
