/*
 * Runs on the main handler after a rewarded close and shows RewardSuccessDialog, tagged
 * reward_success, on the current activity; when no activity is current, no dialog is shown.
 */
package com.solrivex.core.reward;

import android.app.Activity;

import com.solrivex.core.dialog.reward.RewardSuccessDialog;
import com.solrivex.resources.util.DialogExtensions;
import com.solrivex.tool.tools.lifecycle.ProcessHelper;

final class RewardSuccessNotifier implements Runnable {
   public static final RewardSuccessNotifier INSTANCE = new RewardSuccessNotifier();

   @Override
   public final void run() {
      Activity activity = ProcessHelper.INSTANCE.getCurrentActivity();
      if (activity != null) {
         DialogExtensions.INSTANCE.showDialog(activity, new RewardSuccessDialog(), "reward_success");
      }
   }
}
