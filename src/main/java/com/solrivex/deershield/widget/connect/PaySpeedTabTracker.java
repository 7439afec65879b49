/*
 * Fills analytics parameters for a tap on the premium speed tab: given a TrackerBuilder, it adds
 * ip_type pay and position_source home, then returns Unit.
 */
package com.solrivex.deershield.widget.connect;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PaySpeedTabTracker extends Lambda implements Function1 {
   /**
    * One shared, stateless instance, passed to trackClick by the premium speed tab.
    */
   public static final PaySpeedTabTracker instance = new PaySpeedTabTracker();

   PaySpeedTabTracker() {
      super(1);
   }

   public final void trackPay(TrackerBuilder tracker) {
      tracker.put("ip_type", "pay");
      tracker.put("position_source", "home");
   }

   @Override
   public Object invoke(Object tracker) {
      // The argument is cast to TrackerBuilder; any other type makes the cast throw.
      this.trackPay((TrackerBuilder) tracker);
      return Unit.INSTANCE;
   }
}
