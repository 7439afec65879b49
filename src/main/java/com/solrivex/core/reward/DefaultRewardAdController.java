/*
 * Concrete reward controller that adds nothing to RewardAdController, so it can be instantiated.
 */
package com.solrivex.core.reward;

public class DefaultRewardAdController extends RewardAdController {
   public DefaultRewardAdController(String configKey) {
      super(configKey);
   }
}
