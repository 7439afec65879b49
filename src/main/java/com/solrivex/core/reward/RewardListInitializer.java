/*
 * Function passed to LazyKt.lazy to build RewardAdManager's listener list; it returns a fresh
 * empty ArrayList, and the lazy wrapper calls it once.
 */
package com.solrivex.core.reward;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RewardListInitializer extends Lambda<List<RewardAdLoadListener>> implements Function0<List<RewardAdLoadListener>> {
   public static final RewardListInitializer INSTANCE = new RewardListInitializer();

   RewardListInitializer() {
      super(0);
   }

   @Override
   public final List<RewardAdLoadListener> invoke() {
      return new ArrayList<>();
   }
}
