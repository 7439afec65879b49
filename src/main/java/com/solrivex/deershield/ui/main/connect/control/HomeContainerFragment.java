/*
 * Hosts either the connected or the disconnected connect screen inside one full-size FrameLayout
 * and swaps between them when combine is called. It registers itself as each child's listener or
 * callback, so the child reports back here and the container replaces it with the other screen. On
 * startup it may open the score guide first, then shows the connected screen with animator type 0.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solrivex.core.base.BaseFragment;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.deershield.ui.main.home.callback.BoolCombiner;
import com.solrivex.tool.prefs.GuideConfig;

import deershield.vpn.security.applock.R;

import java.util.HashMap;

public final class HomeContainerFragment extends BaseFragment implements BoolCombiner {
    private HashMap viewCache;

    private final void requestVpnPermissionIfNeeded() {
        // Opens the score guide when it is due and the fragment still has an activity.
        if (GuideConfig.instance.shouldShowScoreGuide()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PageNavigator.openScoreGuide(activity);
            }
        }
    }

    /**
     * Every call builds a fresh fragment that replaces whatever sits in R.id.content.
     * commitAllowingStateLoss lets the swap run even after the state has been saved, but such a
     * swap is not kept in the saved state.
     */
    private final void showConnectedFragment(int animationType) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ConnectedFragment connectFragment = ConnectedFragment.FACTORY.newInstance(animationType);
        connectFragment.setListener(this);
        transaction.replace(R.id.content, connectFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Besides the two defaulted arguments, it passes 2 and attemptedConnection positionally.
     */
    private final void showDisconnectedFragment(boolean attemptedConnection) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Default-argument bridge: mask 3 leaves the first two arguments at their defaults.
        ConnectFragment connectFragment = ConnectFragment.Creator.newInstance$default(ConnectFragment.Companion, false, false, 2, attemptedConnection, 3, null);
        connectFragment.setCallback(this);
        transaction.replace(R.id.content, connectFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean combine(boolean touched, boolean connected) {
        if (connected) {
            showConnectedFragment(2);
            return true;
        }
        showDisconnectedFragment(touched);
        return true;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        FrameLayout contentView = new FrameLayout(inflater.getContext());
        contentView.setId(R.id.content);
        // -1 is MATCH_PARENT in both dimensions.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return contentView;
    }

    @Override
    public void initData() {
        super.initData();
        requestVpnPermissionIfNeeded();
        showConnectedFragment(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
