/*
 * Fills the R.id.content container, through the child fragment manager, with either the welcome
 * page or the connect-control page. initData decides which of the two to show. The welcome page is
 * shown when FirstLaunch reports this is not the first launch and no MainFragment in this process
 * has shown it yet. On the welcome page, the listener's choice replaces it with the
 * connect-control page, passing along whether the user chose to connect.
 */
package com.solrivex.deershield.ui.main.fragment;

import androidx.fragment.app.FragmentTransaction;

import com.solrivex.deershield.ui.main.connect.control.ConnectControlFragment;
import com.solrivex.tool.util.FirstLaunch;

import deershield.vpn.security.applock.R;

import java.util.HashMap;

public final class MainFragment extends HiltBaseMainFragment {
    // Set once the welcome page has been shown in this process.
    private static boolean welcomeShown;

    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content;
    }

    @Override
    public void initData() {
        super.initData();
        FirstLaunch firstLaunch = FirstLaunch.INSTANCE;
        // Example: on the first launch the result is main content with false. Otherwise, the first
        // pass shows the welcome page and sets the flag, and any later pass shows main content
        // with false.
        if (!firstLaunch.isFirstLaunch() && !welcomeShown) {
            welcomeShown = true;
            showWelcome();
        } else {
            showMainContent(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private final void showWelcome() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        welcomeFragment.setListener(new WelcomeFragment.WelcomeListener() {
            @Override
            public void onChoice(boolean newConnect) {
                showMainContent(newConnect);
            }
        });
        transaction.replace(R.id.content, welcomeFragment);
        // commitAllowingStateLoss lets the swap go through even after state has been saved, but
        // the change may then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    private final void showMainContent(boolean newConnect) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        // newConnect is true only when the welcome page's connect button was chosen; the skip
        // button and the initData path pass false.
        transaction.replace(R.id.content, ConnectControlFragment.Companion.newInstance(newConnect));
        transaction.commitAllowingStateLoss();
    }
}
