/*
 * Fills analytics parameters for a tap on the free speed tab: given a TrackerBuilder, it adds
 * ip_type free and position_source home, then returns Unit.
 */
package com.solrivex.deershield.widget.connect;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FreeSpeedTabTracker extends Lambda implements Function1 {
   /**
    * One shared, stateless instance, passed to trackClick by the normal speed tab.
    */
   public static final FreeSpeedTabTracker instance = new FreeSpeedTabTracker();

   FreeSpeedTabTracker() {
      super(1);
   }

   public final void trackFree(TrackerBuilder tracker) {
      tracker.put("ip_type", "free");
      tracker.put("position_source", "home");
   }

   @Override
   public Object invoke(Object tracker) {
      // The argument is cast to TrackerBuilder; any other type makes the cast throw.
      this.trackFree((TrackerBuilder) tracker);
      return Unit.INSTANCE;
   }
}
