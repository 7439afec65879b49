/*
 * Lists where UTM data was obtained; each constant carries a numeric code, a lowercase name and a
 * suffix that is the name plus a trailing dot. getName returns that stored string, not
 * Enum.name(), so ST_BROADCAST gives st_broadcast.
 */
package com.solrivex.tool.utm;

public enum UtmSource {
   ST_BROADCAST(1, "st_broadcast", "st_broadcast."),
   ST_PROVIDER(2, "st_provider", "st_provider."),
   GP_REFERRER_API(4, "gp_referrer_api", "gp_referrer_api."),
   UNKNOWN(100, "unknown", "unknown.");

   private final int code;
   private final String name;
   private final String suffix;

   private UtmSource(int code, String name, String suffix) {
      this.code = code;
      this.name = name;
      this.suffix = suffix;
   }

   public final String getSuffix() {
      return this.suffix;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getName() {
      return this.name;
   }
}
