/*
 * Shows a location as a title, an icon, and either a signal view or a chevron. The constructor
 * inflates item_main_connect_round_location and caches the four children. bindData then picks one
 * of two states from the connection flag and the ConnectData strategy.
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

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSConnectRoundLocationLayout extends FrameLayout {
   private TextView titleView;
   private ImageView iconView;
   private ImageView chevronView;
   private SignalView signalView;

   // Default-argument bridge: bit 2 drops attrs, bit 4 resets defStyleAttr
   public DSConnectRoundLocationLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * The generic location state is used only when the view is not connected and the strategy is 0.
    * For example, connected=false with strategy 1 still shows the server branch.
    */
   public final void bindData(boolean connected, ConnectData data) {
      if (!connected && data.getStrategy() == 0) {
         TextView title = this.titleView;
         Context context = this.getContext();
         title.setText(context.getResources().getString(R.string.location));
         this.iconView.setImageResource(R.drawable.ic_earth);
         // 8 is View.GONE and 0 is View.VISIBLE, so the chevron replaces the signal here and the
         // else branch reverses that.
         this.signalView.setVisibility(8);
         this.chevronView.setVisibility(0);
      } else {
         this.signalView.setVisibility(0);
         this.chevronView.setVisibility(8);
         this.titleView.setText(data.getServerData().getName());
         NationalFlagLoader flagLoader = NationalFlagLoader.instance;
         ImageView icon = this.iconView;
         String countryCode = data.getServerData().getCountryCode();
         // A null country code becomes an empty string before it reaches the flag loader.
         flagLoader.loadNationalFlag(icon, countryCode == null ? "" : countryCode);
         // Signal strength comes from the ConnectData priority, not from the server data.
         this.signalView.setSignal(data.getPriority());
      }

   }

   public DSConnectRoundLocationLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, null);
   }

   public DSConnectRoundLocationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Because attachToRoot is true, the returned view is this layout, and the lookups below
      // search its inflated children.
      View view = LayoutInflater.from(context).inflate(R.layout.item_main_connect_round_location, this, true);
      View child = view.findViewById(com.jeremyliao.liveeventbus.R.id.title);
      this.titleView = (TextView) child;
      child = view.findViewById(com.jeremyliao.liveeventbus.R.id.icon);
      this.iconView = (ImageView) child;
      child = view.findViewById(R.id.chevron);
      this.chevronView = (ImageView) child;
      child = view.findViewById(R.id.view_signal);
      this.signalView = (SignalView) child;
   }
}
