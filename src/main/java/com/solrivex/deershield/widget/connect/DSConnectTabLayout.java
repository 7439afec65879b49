/*
 * A speed selector with normal and premium tabs. A MotionLayout moves the highlight between
 * progress 0 (normal) and 1 (premium). The constructor caches the tab label and both speed texts,
 * puts a click listener on each speed text and starts in the normal state without animation. A
 * click records an analytics event and then offers the choice to onTabStateChange. The layout
 * restyles itself with an animated transition only when no callback is set or the callback returns
 * false.
 */
package com.solrivex.deershield.widget.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;

import com.solrivex.core.analytics.events.EventTracker;
import com.solrivex.resources.widget.shape.RoundTextView;

import deershield.vpn.security.applock.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSConnectTabLayout extends FrameLayout {
   private TextView normalSpeedView;
   private TextView premiumSpeedView;
   private MotionLayout motionLayout;
   private RoundTextView tabView;
   /**
    * Receives true for premium and false for normal, and returns whether it handled the change
    * itself.
    */
   private Function1<? super Boolean, Boolean> onTabStateChange;

   // Default-argument bridge: bit 2 drops attrs, bit 4 resets defStyleAttr
   public DSConnectTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Jumps without animating: true sets progress 0, false sets 1.
    */
   private final void setTabPosition(boolean normal) {
      MotionLayout layout;
      float progress;
      if (normal) {
         layout = this.motionLayout;
         progress = 0.0F;
      } else {
         layout = this.motionLayout;
         progress = 1.0F;
      }

      layout.setProgress(progress);
   }

   // mode 1 animates from the current position, 2 jumps to the other tab first and animates, anything else jumps without animation
   public final void updateTabStyle(boolean premium, int mode) {
      // Premium styling is golden text on premium_black with the mbps_100 label. In mode 2,
      // progress is set to 0 before transitionToEnd() runs.
      if (premium) {
         this.motionLayout.getTransitionState();
         this.tabView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.golden));
         this.tabView.getDelegate().setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.premium_black));
         this.tabView.setText(this.getContext().getString(R.string.mbps_100));
         // Mode 1 skips both jumps and animates from wherever the layout is now. Any mode other
         // than 1 or 2, for example 0, lands on setTabPosition(false) and returns without a
         // transition.
         if (mode != 1) {
            if (mode != 2) {
               this.setTabPosition(false);
               return;
            }

            this.setTabPosition(true);
         }

         // Reached only for modes 1 and 2; it animates toward progress 1.
         this.motionLayout.transitionToEnd();
      } else {
         // Normal styling is main_primary text on white with the mbps_3 label. In mode 2, progress
         // is set to 1 before transitionToStart() runs.
         this.tabView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_primary));
         this.tabView.getDelegate().setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.white));
         this.tabView.setText(this.getContext().getString(R.string.mbps_3));
         // Same mode split as the premium branch, with the jump targets swapped: the direct jump
         // goes to progress 0.
         if (mode != 1) {
            if (mode != 2) {
               this.setTabPosition(true);
               return;
            }

            this.setTabPosition(false);
         }

         // Reached only for modes 1 and 2; it animates toward progress 0.
         this.motionLayout.transitionToStart();
      }

   }

   // Default-argument bridge: bit 2 sets mode to 1
   public static void updateTabStyleDefaults(DSConnectTabLayout layout, boolean premium, int mode, int mask, Object marker) {
      // Example: mask 2 with mode 0 gives (2 & 2) != 0, so mode becomes 1; with mask 0, mode is
      // passed through unchanged.
      layout.updateTabStyle(premium, (mask & 2) != 0 ? 1 : mode);
   }

   public final Function1<Boolean, Boolean> getOnTabStateChange() {
      // Unchecked cast from the wildcard type that the setter accepts.
      return (Function1<Boolean, Boolean>) this.onTabStateChange;
   }

   public final void setOnTabStateChange(Function1<? super Boolean, Boolean> onTabStateChange) {
      this.onTabStateChange = onTabStateChange;
   }

   public DSConnectTabLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, null);
   }

   public DSConnectTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      View rootView = LayoutInflater.from(context).inflate(R.layout.view_connect_tab_layout, this, true);
      View child = rootView.findViewById(R.id.content);
      this.motionLayout = (MotionLayout) child;
      child = rootView.findViewById(R.id.tv_tab);
      this.tabView = (RoundTextView) child;
      child = rootView.findViewById(R.id.tv_normal_speed);
      this.normalSpeedView = (TextView) child;
      child = rootView.findViewById(R.id.tv_premium_speed);
      this.premiumSpeedView = (TextView) child;
      this.normalSpeedView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // The event is recorded before the callback runs, so it is sent even when the callback
            // takes over the change.
            EventTracker.INSTANCE.trackClick("select_speed_tab", FreeSpeedTabTracker.instance);
            Function1<Boolean, Boolean> callback = DSConnectTabLayout.this.getOnTabStateChange();
            // a callback returning true handles the tab change itself
            if (callback == null || !callback.invoke(Boolean.FALSE)) {
               // Mask 2 turns the passed 0 into mode 1, an animated move from the current position
               // to the normal tab.
               DSConnectTabLayout.updateTabStyleDefaults(DSConnectTabLayout.this, false, 0, 2, null);
            }

         }
      });
      this.premiumSpeedView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            EventTracker.INSTANCE.trackClick("select_speed_tab", PaySpeedTabTracker.instance);
            Function1<Boolean, Boolean> callback = DSConnectTabLayout.this.getOnTabStateChange();
            if (callback == null || !callback.invoke(Boolean.TRUE)) {
               // Same as the normal tab but with premium true, so it animates toward progress 1.
               DSConnectTabLayout.updateTabStyleDefaults(DSConnectTabLayout.this, true, 0, 2, null);
            }

         }
      });
      // Starts with normal styling in mode 0, which jumps to progress 0 with no animation; the
      // callback is not asked.
      this.updateTabStyle(false, 0);
   }
}
