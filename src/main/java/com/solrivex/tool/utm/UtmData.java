/*
 * Immutable value holding the UTM fields of one attribution together with the UtmSource it came
 * from. from and utmSource must be non-null, while the other four fields may be null. equals and
 * hashCode both cover all six fields, so instances with the same values behave as equal map keys.
 */
package com.solrivex.tool.utm;

import kotlin.jvm.internal.Intrinsics;

public final class UtmData {
   private final UtmSource from;
   private final String utmCampaign;
   private final String utmContent;
   private final String utmMedium;
   private final String utmSource;
   private final String utmTerm;

   public UtmData(UtmSource from, String utmSource, String utmMedium, String utmCampaign, String utmContent, String utmTerm) {
      // Only these two parameters are checked, and null for either throws at once; null medium,
      // campaign, content or term are stored as given.
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(utmSource, "utmSource");
      this.from = from;
      this.utmSource = utmSource;
      this.utmMedium = utmMedium;
      this.utmCampaign = utmCampaign;
      this.utmContent = utmContent;
      this.utmTerm = utmTerm;
   }

   public final UtmSource getFrom() {
      return this.from;
   }

   public final String getUtmCampaign() {
      return this.utmCampaign;
   }

   public final String getUtmContent() {
      return this.utmContent;
   }

   public final String getUtmMedium() {
      return this.utmMedium;
   }

   public final String getUtmSource() {
      return this.utmSource;
   }

   public final String getUtmTerm() {
      return this.utmTerm;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference short-circuits to true; otherwise the other object must be a UtmData
      // whose six fields are all equal, with null matching only null.
      if (this != other) {
         if (other instanceof UtmData) {
            UtmData data = (UtmData) other;
            if (Intrinsics.areEqual(this.from, data.from) && Intrinsics.areEqual(this.utmSource, data.utmSource)
                  && Intrinsics.areEqual(this.utmMedium, data.utmMedium) && Intrinsics.areEqual(this.utmCampaign, data.utmCampaign)
                  && Intrinsics.areEqual(this.utmContent, data.utmContent) && Intrinsics.areEqual(this.utmTerm, data.utmTerm)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // Folds each field's hash with multiplier 31, using 0 for null; field hashes 1, 2, 3, 4, 5
      // and 6 give 30569571.
      int result = (this.from != null ? this.from.hashCode() : 0) * 31;
      result = (result + (this.utmSource != null ? this.utmSource.hashCode() : 0)) * 31;
      result = (result + (this.utmMedium != null ? this.utmMedium.hashCode() : 0)) * 31;
      result = (result + (this.utmCampaign != null ? this.utmCampaign.hashCode() : 0)) * 31;
      result = (result + (this.utmContent != null ? this.utmContent.hashCode() : 0)) * 31;
      return result + (this.utmTerm != null ? this.utmTerm.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Only utmSource is wrapped in quotes; the other fields print bare, so a null field prints
      // as null.
      return "UtmData(from=" + this.from + ", utmSource='" + this.utmSource + "', utmMedium=" + this.utmMedium + ", utmCampaign=" + this.utmCampaign + ", utmContent=" + this.utmContent + ", utmTerm=" + this.utmTerm + ")";
   }
}
