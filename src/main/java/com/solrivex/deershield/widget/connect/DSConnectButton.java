/*
 * A round connect control made of an image button and two ring views, styled once from XML
 * attributes and restyled later through setters. The constructor inflates the layout, reads the
 * DSConnectButton styleable, gives the button and the border ring one pixel size, applies the
 * optional drawable and background, and sets both ring colors. It then keeps the three child views
 * in fields. Every setter works through those fields, so each depends on the constructor having
 * filled them.
 */
package com.solrivex.deershield.widget.connect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solrivex.resources.widget.shape.RoundView;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DSConnectButton extends FrameLayout {
   private ImageView connectButton;
   private RoundView connectRing;
   private RoundView borderRing;

   // Default-argument bridge: bit 2 drops attrs, bit 4 resets defStyleAttr
   public DSConnectButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   /**
    * Attaches view_connect_button to this frame (attachToRoot true), so the findViewById calls in
    * the constructor search its children; it has to run before those lookups.
    */
   private final void inflateLayout() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.view_connect_button, this, true);
   }

   /**
    * Changes only the outer border ring's stroke, whose constructor default is the tran color; the
    * inner connect ring is set through setStrokeColor.
    */
   public final void setBorderColor(int color) {
      this.borderRing.getDelegate().setStrokeColor(color);
   }

   public final void setStrokeColor(int color) {
      this.connectRing.getDelegate().setStrokeColor(color);
   }

   /**
    * Resolves the resource with ContextCompat against this view's context, then sets it the same
    * way as the Drawable overload.
    */
   public final void setButtonDrawable(int drawableRes) {
      this.connectButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), drawableRes));
   }

   public final void setButtonDrawable(Drawable drawable) {
      this.connectButton.setImageDrawable(drawable);
   }

   public final void setButtonBackground(Drawable drawable) {
      this.connectButton.setBackground(drawable);
   }

   public DSConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.inflateLayout();
      // styleable indices: 0 border color, 1 button background, 2 size, 3 button drawable, 4 stroke color
      TypedArray array = context.obtainStyledAttributes(attrs, com.solrivex.deershield.R.styleable.DSConnectButton);
      Drawable buttonDrawable = array.getDrawable(3);
      Drawable buttonBackground = array.getDrawable(1);
      // A missing size attribute yields 0, so the button and the border ring get width and height
      // 0 unless the XML sets the size.
      int size = array.getDimensionPixelSize(2, 0);
      ImageView button = (ImageView) this.findViewById(R.id.btn_connect);
      // The existing layout params are changed in place; the connect ring below keeps the size its
      // layout gives it.
      button.getLayoutParams().width = size;
      button.getLayoutParams().height = size;
      // A null result means the attribute is absent, so the image from the layout stays.
      if (buttonDrawable != null) {
         button.setImageDrawable(buttonDrawable);
      }

      if (buttonBackground != null) {
         button.setBackground(buttonBackground);
      }

      this.connectButton = button;
      RoundView border = (RoundView) this.findViewById(R.id.ring_border);
      int borderColor = array.getColor(0, ContextCompat.getColor(context, R.color.tran));
      border.getLayoutParams().width = size;
      border.getLayoutParams().height = size;
      border.getDelegate().setStrokeColor(borderColor);
      this.borderRing = border;
      RoundView ring = (RoundView) this.findViewById(R.id.ring_connect);
      // The inner ring falls back to background_secondary when no stroke color is set.
      int strokeColor = array.getColor(4, ContextCompat.getColor(context, R.color.background_secondary));
      ring.getDelegate().setStrokeColor(strokeColor);
      this.connectRing = ring;
      // Recycled only after every read; the TypedArray must not be used after this.
      array.recycle();
   }

   /**
    * XML inflation path: mask 4 makes the bridge pass defStyleAttr 0, and bit 2 is clear, so attrs
    * is kept.
    */
   public DSConnectButton(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, null);
   }
}
