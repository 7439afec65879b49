/*
 * Fills analytics parameters by tagging an event with from system_permission_cancel. The VPN
 * permission dialog passes it when it records its exposure.
 */
package com.solrivex.deershield.widget.dialog2;

import com.solrivex.tool.utm.tracker.TrackerBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PermissionCancelTracker extends Lambda implements Function1 {
   public static final PermissionCancelTracker instance = new PermissionCancelTracker();

   PermissionCancelTracker() {
      super(1);
   }

   public final void trackCancel(TrackerBuilder tracker) {
      // Adds the single key that this tracker sets on the builder.
      tracker.put("from", "system_permission_cancel");
   }

   @Override
   public Object invoke(Object tracker) {
      // The argument is cast to TrackerBuilder; any other type makes the cast throw.
      this.trackCancel((TrackerBuilder) tracker);
      return Unit.INSTANCE;
   }
}
