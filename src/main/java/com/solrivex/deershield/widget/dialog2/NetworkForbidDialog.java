/*
 * A bottom sheet that says network access is blocked and offers one button. onCreate applies the
 * custom bottom sheet theme. onCreateView inflates dialog_network_forbid, wires the button to run
 * the optional click action and then dismiss, and clears the window background when a dialog
 * already exists. The click action lives only in a field, so a recreated fragment starts without
 * one.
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

import deershield.vpn.security.applock.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NetworkForbidDialog extends BottomSheetDialogFragment {
   private Function0<Unit> clickAction;
   private HashMap cachedViews;

   public NetworkForbidDialog() {
   }

   public final void setClickAction(Function0<Unit> clickAction) {
      this.clickAction = clickAction;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Style 0 is DialogFragment.STYLE_NORMAL; the look comes from the theme.
      this.setStyle(0, R.style.CustomBottomSheetDialogTheme);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment places the returned view itself.
      View view = inflater.inflate(R.layout.dialog_network_forbid, container, false);
      view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // The action may be unset, and then a tap only reaches dismiss(). When it is set, it always
            // runs before dismiss().
            Function0<Unit> action = NetworkForbidDialog.this.getClickAction();
            if (action != null) {
               action.invoke();
            }

            NetworkForbidDialog.this.dismiss();
         }
      });
      // getDialog() can return null, and a null dialog or window just skips the background change.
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
