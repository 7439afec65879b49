/*
 * Supplies the AdMob pieces the base interstitial controller needs: an ad provider built from the
 * configured placement id, and a readiness check on AdMob initialization; it logs under the local
 * tag and ignores the load hook.
 */
package com.solrivex.core.interstitial2;

import com.solrivex.ad.provider.AdProvider;
import com.solrivex.admob.AdMobManager;
import com.solrivex.admob.interstitial.AdMobInterstitialProvider;

public class AdmobInterstitialAdController extends InterstitialAdController {
   public AdmobInterstitialAdController(String configKey) {
      super(configKey);
   }

   @Override
   public AdProvider createAdSource() {
      return new AdMobInterstitialProvider(this.getAdConfig().getPlacementId());
   }

   @Override
   protected boolean isAdSdkReady() {
      // When false, checkAdAvailable stops here and reports the ad unavailable.
      if (!AdMobManager.INSTANCE.isInitialized()) {
         this.logMessage("ad false admob not init");
         return false;
      } else {
         return true;
      }
   }

   @Override
   public boolean isLocalAd() {
      return true;
   }

   @Override
   public void onAdLoaded() {
   }
}
