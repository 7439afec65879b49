/*
 * Contract for sending tracker events: initialize the sender, track an event from a
 * TrackerBuilder, and update a profile flag.
 */
package com.solrivex.tool.utm.tracker;

public
interface TrackerSender {
   void initialize();

   void track(TrackerBuilder builder);

   void updateProfile(boolean value);

   public static final class TrackerSenderDefaults {
      /**
       * Supplies the default for updateProfile: bit 1 of mask sets value to true, and a non-null
       * handler throws UnsupportedOperationException.
       */
      public static void $default$updateProfile(TrackerSender sender, boolean value, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateProfile");
         } else {
            if ((mask & 1) != 0) {
               value = true;
            }

            sender.updateProfile(value);
         }
      }
   }
}
