/*
 * Shows a one-button message dialog whose text is the reward-success string filled with the reward
 * time that TimeUtils formats. onCreateView removes the title bar and makes the window background
 * transparent before inflating the layout. onViewCreated then fills in the message and wires the
 * button to dismiss(), and onDestroyView empties the view cache.
 */
package com.solrivex.core.dialog.reward;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solrivex.core.R;
import com.solrivex.vpn.timer.TimeUtils;

import java.util.HashMap;

/**
 * Message dialog with one button; the button dismisses it through dismiss().
 */
public final class RewardSuccessDialog extends DialogFragment {
  private HashMap viewCache;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // getDialog() returns the dialog hosted by this fragment
    Dialog dialog = getDialog();
    if (dialog != null) {
      // requestWindowFeature only takes effect before the dialog's content view is set, so it is
      // called here, ahead of inflation.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    Dialog dialog2 = getDialog();
    if (dialog2 != null) {
      Window window = dialog2.getWindow();
      if (window != null) {
        // Color 0 is fully transparent in ARGB, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
      }
    }
    return inflater.inflate(R.layout.dialog_reward_success, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView messageText = (TextView) view.findViewById(R.id.tv_message);
    Activity act = getActivity();
    String string;
    if (act != null) {
      // The reward time is read and formatted once, at view creation, so the text does not change
      // while the dialog stays open.
      string = act.getString(R.string.dialog_reward_success_title,
          TimeUtils.instance.formatTime(TimeUtils.instance.getRewardTime()));
    } else {
      // With no attached activity the text is set to null, which TextView shows as empty.
      string = null;
    }
    messageText.setText(string);
    View posBtn = view.findViewById(R.id.btn_pos);
    // dismiss() closes the dialog
    posBtn.setOnClickListener(v -> {
      dismiss();
    });
  }

  public void clearViewCache() {
    HashMap cache;

    cache = viewCache;
    if (cache != null) {
      cache.clear();
    }
  }
}
