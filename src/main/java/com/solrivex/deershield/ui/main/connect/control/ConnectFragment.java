/*
 * Drives the disconnected home screen from its arguments and two view models. initViews reads the
 * premium, animator type and failed arguments to set the tab, the view model's line and the button
 * text. initData starts a connection at once when auto connect was asked, initListeners wires the
 * button, tabs and location pill, and initObservers turns the connect view model's events into the
 * location pill, network banner and dialogs. Every connection goes through connect, which tags the
 * request with its source, home or push.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.solrivex.deershield.analytics.IpSelectTracker;
import com.solrivex.deershield.ui.location.DSLocationActivity;
import com.solrivex.deershield.ui.main.ShareVpnViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectViewModel;
import com.solrivex.deershield.ui.main.home.callback.BoolCombiner;
import com.solrivex.deershield.widget.DSNetworkUsefulLayout;
import com.solrivex.deershield.widget.DSRewardPremiumLayout;
import com.solrivex.deershield.widget.connect.DSConnectButton;
import com.solrivex.deershield.widget.connect.DSConnectRoundLocationLayout;
import com.solrivex.deershield.widget.connect.DSConnectTabLayout;
import com.solrivex.deershield.widget.dialog.RewardDialogFragment;
import com.solrivex.deershield.widget.dialog2.NetworkForbidDialog;
import com.solrivex.deershield.widget.dialog2.VpnPermissionForbidDialog;
import com.solrivex.vpn.VpnUtils;
import com.solrivex.vpn.connect.ConnectData;

import deershield.vpn.security.applock.R;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * The disconnected screen: the connect button with its ripple, the free / premium speed tabs, the
 * location pill, the quick-access row, the reward / premium panel and the no-network banner. A tap
 * asks ConnectViewModel to connect on the chosen line; a missing network gives the network dialog, a
 * premium line without time the reward dialog, a refused VPN permission the permission dialog.
 * Inside HomeContainerFragment (the VPN is up on the other line) choosing the connected line's tab
 * hands back to the connected screen through the callback.
 */
public final class ConnectFragment extends ConnectStatusFragmentBase {
    /**
     * Entry point for building the screen, so newInstance fills the arguments bundle that
     * initViews and initData read.
     */
    public static final Creator Companion = new Creator(null);

    /**
     * Created on the first getValue, through OwnerStoreProvider over this fragment and with no
     * factory producer, so the fragment's default factory builds it.
     */
    private final Lazy connectViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConnectViewModel.class), new OwnerStoreProvider(new FragmentProvider(this)), null);
    /**
     * Resolved through ActivityStoreProvider and ActivityFactoryProvider rather than the
     * fragment's own store; it carries the push-tap start request observed in initObservers.
     */
    private final Lazy shareViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareVpnViewModel.class), new ActivityStoreProvider(this), new ActivityFactoryProvider(this));

    /**
     * Set by the host before tabs are used; while null, every tab change goes to this screen's own
     * view model.
     */
    private BoolCombiner callback;
    private DSConnectButton connectButton;
    private DSConnectTabLayout tabLayout;
    private DSConnectRoundLocationLayout locationLayout;
    private DSNetworkUsefulLayout networkLayout;
    private TextView connectText;

    public static final class Creator {
        private Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * failed: the connection attempt before this screen failed; autoConnect: connect at once;
         * animatorType: how the speed tab moves to its side (DSConnectTabLayout.updateTabStyle);
         * premium: the premium line's tab is chosen.
         */
        public final ConnectFragment newInstance(boolean failed, boolean autoConnect, int animatorType, boolean premium) {
            ConnectFragment fragment = new ConnectFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_failed", failed);
            bundle.putBoolean("key_is_auto_connect", autoConnect);
            bundle.putInt("key_animator_type", animatorType);
            bundle.putBoolean("key_is_premium", premium);
            fragment.setArguments(bundle);
            return fragment;
        }

        /** Default-argument bridge: mask bits 1, 2, 4, 8 leave the four arguments at false, false, 0, false. */
        public static ConnectFragment newInstance$default(Creator creator, boolean failed, boolean autoConnect, int animatorType, boolean premium, int mask, Object marker) {
            // Each set bit replaces its argument with the default: mask 5 (bits 1 and 4) gives
            // failed false and animatorType 0, while autoConnect and premium pass through; marker
            // is ignored.
            return creator.newInstance((mask & 1) == 0 && failed, (mask & 2) == 0 && autoConnect, (mask & 4) != 0 ? 0 : animatorType, (mask & 8) == 0 && premium);
        }
    }

    private ConnectViewModel getConnectViewModel() {
        return (ConnectViewModel) connectViewModel.getValue();
    }

    private ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) shareViewModel.getValue();
    }

    /**
     * A missing bundle or a missing key reads as false.
     */
    private boolean argument(String key) {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(key);
    }

    public final void setCallback(BoolCombiner callback) {
        this.callback = callback;
    }

    /**
     * Every connect path in this screen funnels here with its analytics source, and each passes
     * true as the second argument.
     */
    private void connect(String positionSource) {
        getConnectViewModel().requestConnect(positionSource, true);
    }

    /** The premium tab goes back to the connected screen when the VPN is up on that line. */
    private boolean onTabChosen(boolean premium) {
        // Hands over only when a callback exists, the VPN is connected and the connected server's
        // isEnabled flag equals the chosen tab: connected with isEnabled true and the premium tab
        // chosen returns callback.combine(true, true), while choosing the free tab instead sets
        // the view model to false and returns false.
        if (callback != null && VpnUtils.INSTANCE.isConnected() && VpnUtils.INSTANCE.getVpnInfo().getServerData().isEnabled() == premium) {
            return callback.combine(premium, true);
        }
        getConnectViewModel().updateConnected(premium);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_connect;
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        connectButton = rootView.findViewById(R.id.view_connect);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        locationLayout = rootView.findViewById(R.id.layout_location);
        networkLayout = rootView.findViewById(R.id.view_network);
        connectText = rootView.findViewById(R.id.tv_connect);
        ((DSRewardPremiumLayout) rootView.findViewById(R.id.layout_reward)).setAdPosition("home_reward_time", "home");
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        Bundle arguments = getArguments();
        boolean premium = argument("key_is_premium");
        // Without arguments the animator type is 0 and premium is false, so the free tab is shown.
        tabLayout.updateTabStyle(premium, arguments != null ? arguments.getInt("key_animator_type") : 0);
        // Keeps the view model's line in step with the tab just drawn.
        getConnectViewModel().setConnected(premium);
        // After a failed attempt the button reads try again instead of tap to connect.
        connectText.setText(argument("key_is_failed") ? R.string.try_again : R.string.connect_tap);
    }

    @Override
    public void initListeners(View rootView) {
        super.initListeners(rootView);
        connectButton.setOnClickListener(view -> connect("home"));
        tabLayout.setOnTabStateChange(premium -> onTabChosen(premium));
        locationLayout.setOnClickListener(view -> {
            Context context = getContext();
            if (context != null) {
                startActivity(DSLocationActivity.companion.createIntent(context, getConnectViewModel().isConnected()));
            }
            // The click is tracked even when the fragment has no context and nothing opens.
            IpSelectTracker.instance.trackIpSelectClick();
        });
    }

    @Override
    public void initData() {
        super.initData();
        // With key_is_auto_connect set, a connection starts without a tap and is recorded with
        // source home.
        if (argument("key_is_auto_connect")) {
            connect("home");
        }
    }

    @Override
    public void initObservers(View rootView) {
        super.initObservers(rootView);
        // Registering the view model as a lifecycle observer makes its lifecycle callbacks follow
        // this fragment; the observers below are bound to the fragment too and stop when it is
        // destroyed.
        getLifecycle().addObserver(getConnectViewModel());
        ConnectViewModel viewModel = getConnectViewModel();
        // Each VPN status value rebinds the location pill with its ConnectData.
        viewModel.getVpnStatus().observe(this, (Observer<ConnectData>) data -> locationLayout.bindData(false, data));
        viewModel.getNetworkAvailable().observe(this, (Observer<Boolean>) available -> {
            if (available) {
                networkLayout.hide();
            } else {
                networkLayout.show();
            }
        });
        // Each emission shows a new network dialog whose button retries with source home; the
        // emitted value itself is not read.
        viewModel.getPrerequisiteMissing().observe(this, (Observer<Boolean>) missing -> {
            NetworkForbidDialog dialog = new NetworkForbidDialog();
            dialog.setClickAction(() -> {
                connect("home");
                return Unit.INSTANCE;
            });
            dialog.show(getChildFragmentManager(), "network_forbid");
        });
        // Any emission opens the reward dialog for the home placement; the value is not checked.
        viewModel.getUpgradeRequired().observe(this, (Observer<Boolean>) required ->
                RewardDialogFragment.Companion.newInstance("home").show(getChildFragmentManager(), "reward_dialog"));
        // A push tap (DSMainActivity) asks the VPN to start.
        getShareVpnViewModel().observeVpnStart(this, start -> connect("push"));
        // The VPN permission was refused: the guide, whose button asks again.
        LiveEventBus.get("key_permission_forbid", Boolean.class).observe(this, forbid -> {
            // Skips the event while a guide with this tag is still attached, so repeated refusals
            // do not stack dialogs.
            if (getChildFragmentManager().findFragmentByTag("permission_forbid") != null) {
                return;
            }
            VpnPermissionForbidDialog dialog = new VpnPermissionForbidDialog();
            dialog.setClickAction(() -> {
                connect("home");
                return Unit.INSTANCE;
            });
            dialog.show(getChildFragmentManager(), "permission_forbid");
        });
    }
}
