/*
 * Shows the connected location as a title, an icon and a signal view, plus a boost icon whose taps
 * go to an optional action. The constructor inflates item_main_connected_location, caches the
 * children and installs the boost click listener. bindData picks between a generic location state
 * and a server state, and setPremium swaps the boost icon.
 */
package com.solrivex.deershield.widget.connect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrivex.resources.widget.SignalView;
import com.solrivex.tool.image.NationalFlagLoader;
import com.solrivex.vpn.connect.ConnectData;

import deershield.vpn.security.applock.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSConnectedLocationLayout extends FrameLayout {
   /**
    * Read at tap time, so it can be set or replaced at any point after construction; when it is
    * null, taps do nothing.
    */
   private Function0<Unit> boostActionClick;
   private TextView titleView;
   private ImageView iconView;
   private ImageView boostView;
   private SignalView signalView;

   // Default-argument bridge: bit 2 drops attrs, bit 4 resets defStyleAttr
   public DSConnectedLocationLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public final void bindData(boolean connected, ConnectData data) {
      // Not connected with strategy 0 shows the earth icon and the location string. Any other
      // combination shows the server's name, flag and signal.
      if (!connected && data.getStrategy() == 0) {
         TextView title = this.titleView;
         Context context = this.getContext();
         title.setText(context.getResources().getString(R.string.location));
         this.iconView.setImageResource(R.drawable.ic_earth);
         // 8 is View.GONE; the else branch shows the view again with 0, View.VISIBLE.
         this.signalView.setVisibility(8);
      } else {
         this.signalView.setVisibility(0);
         this.titleView.setText(data.getServerData().getName());
         NationalFlagLoader flagLoader = NationalFlagLoader.instance;
         ImageView icon = this.iconView;
         String countryCode = data.getServerData().getCountryCode();
         // A null country code is passed as an empty string.
         flagLoader.loadNationalFlag(icon, countryCode == null ? "" : countryCode);
         this.signalView.setSignal(data.getPriority());
      }

   }

   public final Function0<Unit> getMBoostActionClick() {
      return this.boostActionClick;
   }

   public final void setMBoostActionClick(Function0<Unit> boostActionClick) {
      this.boostActionClick = boostActionClick;
   }

   /**
    * Only the drawable changes; the same click action serves both states.
    */
   public final void setPremium(boolean premium) {
      ImageView boost;
      int iconRes;
      if (premium) {
         boost = this.boostView;
         iconRes = R.drawable.ic_roost_premium;
      } else {
         boost = this.boostView;
         iconRes = R.drawable.ic_roost;
      }

      boost.setImageResource(iconRes);
   }

   public DSConnectedLocationLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, null);
   }

   public DSConnectedLocationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      View view = LayoutInflater.from(context).inflate(R.layout.item_main_connected_location, this, true);
      View child = view.findViewById(com.jeremyliao.liveeventbus.R.id.title);
      this.titleView = (TextView) child;
      child = view.findViewById(com.jeremyliao.liveeventbus.R.id.icon);
      this.iconView = (ImageView) child;
      child = view.findViewById(R.id.view_signal);
      this.signalView = (SignalView) child;
      // Searched from this rather than from view; with attachToRoot true, both refer to the same
      // layout.
      child = this.findViewById(R.id.boost);
      ((ImageView) child).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // Fetched through the getter on every click, so the action current at tap time runs,
            // not the one set at construction.
            Function0<Unit> action = DSConnectedLocationLayout.this.getMBoostActionClick();
            if (action != null) {
               action.invoke();
            }

         }
      });
      this.boostView = (ImageView) child;
   }
}
