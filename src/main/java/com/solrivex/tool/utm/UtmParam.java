/*
 * Maps each UTM field to its lowercase query-parameter key, such as UTM_SOURCE to utm_source,
 * through getValue.
 */
package com.solrivex.tool.utm;

public enum UtmParam {
   UTM_SOURCE("utm_source"),
   UTM_MEDIUM("utm_medium"),
   UTM_TERM("utm_term"),
   UTM_CONTENT("utm_content"),
   UTM_CAMPAIGN("utm_campaign");

   private final String value;

   private UtmParam(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
