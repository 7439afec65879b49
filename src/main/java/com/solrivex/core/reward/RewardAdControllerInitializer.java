/*
 * Lazily yields the TimedAdConfig for a reward controller's key, falling back to a default
 * instance when RemoteAdConfig has none, so getAdConfig never returns null.
 */
package com.solrivex.core.reward;

import com.solrivex.ad.report.RemoteAdConfig;
import com.solrivex.ad.model.TimedAdConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RewardAdControllerInitializer extends Lambda<TimedAdConfig> implements Function0<TimedAdConfig> {
   final String configKey;

   RewardAdControllerInitializer(String configKey) {
      super(0);
      this.configKey = configKey;
   }

   @Override
   public final TimedAdConfig invoke() {
      TimedAdConfig config = RemoteAdConfig.INSTANCE.getAdSettings(this.configKey);
      return config == null ? new TimedAdConfig() : config;
   }
}
