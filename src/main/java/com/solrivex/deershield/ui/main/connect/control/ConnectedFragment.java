/*
 * Shows the connected state of the VPN home screen by binding its views, wiring the disconnect
 * button, boost action, tab switch and location row, and rendering LiveData from a fragment-scoped
 * ConnectedViewModel. A second, activity-scoped ShareVpnViewModel receives every button state and
 * the ready state, so other fragments of the host activity can read them. initListeners and
 * initObservers dereference the view fields that bindViews assigns, so bindViews must have run
 * before either of them. Subscription state restyles the button, tabs and location row, and
 * purchase status chooses between the reward panel and the premium view. Tab changes go up to the
 * parent through the BoolCombiner listener.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.solrivex.deershield.analytics.IpSelectTracker;
import com.solrivex.deershield.ui.location.DSLocationActivity;
import com.solrivex.deershield.ui.main.ShareVpnViewModel;
import com.solrivex.deershield.ui.main.home.callback.BoolCombiner;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectedViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;
import com.solrivex.deershield.widget.DSRewardPremiumLayout;
import com.solrivex.deershield.widget.connect.DSConnectButton;
import com.solrivex.deershield.widget.connect.DSConnectTabLayout;
import com.solrivex.deershield.widget.connect.DSConnectedLocationLayout;
import com.solrivex.resources.widget.expand.ExpandableLayout;
import com.solrivex.tool.util.LaunchCounter;
import com.solrivex.vpn.NotificationFormatter;
import com.solrivex.vpn.ReportHelper;
import com.solrivex.vpn.connect.ConnectData;
import com.solrivex.vpn.connect.ConnectStats;

import deershield.vpn.security.applock.R;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ConnectedFragment extends ConnectionFragmentBase {
    /**
     * Shared factory that stores the animator type in the arguments; the null argument only
     * selects the marker constructor, which delegates to the private one.
     */
    public static final ConnectedFragmentFactory FACTORY = new ConnectedFragmentFactory(null);

    private DSConnectButton connectButton;

    private TextView durationView;

    private TextView downstreamView;

    /**
     * Parent that receives tab changes, set by HomeContainerFragment to itself; while it is null,
     * tab changes are not forwarded.
     */
    private BoolCombiner listener;

    private DSConnectedLocationLayout locationLayout;
    /**
     * May stay null; clearViewCache checks for that before clearing.
     */
    private HashMap viewCache;
    /**
     * The store comes from this fragment through OwnerStoreProvider, so each new fragment instance
     * gets its own ConnectedViewModel; the null factory argument selects the default factory.
     */
    private final Lazy connectedViewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConnectedViewModel.class), new OwnerStoreProvider(new FragmentProvider(this)), null);

    private DSRewardPremiumLayout rewardLayout;

    /**
     * Store and factory come from the host activity, so this instance is the one other fragments
     * of that activity share.
     */
    private final Lazy shareViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareVpnViewModel.class), new ActivityStoreProvider(this), new ActivityFactoryProvider(this));

    private DSConnectTabLayout tabLayout;
    private View premiumView;
    private TextView upstreamView;

    public static final class ConnectedFragmentFactory {
        private ConnectedFragmentFactory() {
        }

        /**
         * The type is read back in applyPremiumStyle; HomeContainerFragment passes 0 on first
         * display and 2 when it swaps this screen back in.
         */
        public final ConnectedFragment newInstance(int animatorType) {
            ConnectedFragment connectedFragment = new ConnectedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_animator_type", animatorType);
            connectedFragment.setArguments(bundle);
            return connectedFragment;
        }

        public ConnectedFragmentFactory(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) this.shareViewModel.getValue();
    }

    private final ConnectedViewModel getConnectedViewModel() {
        return (ConnectedViewModel) this.connectedViewModel$delegate.getValue();
    }

    /**
     * Runs on the view model's ready event: it sets the shared flag, tags the report position
     * source as "home_boost", then calls applyServerSetting(true).
     */
    private final void startBoost() {
        getShareVpnViewModel().setFlag(true);
        ReportHelper.INSTANCE.setPositionSource("home_boost");
        getConnectedViewModel().applyServerSetting(true);
    }

    /**
     * Does nothing while detached, because getContext returns null then. The animator type falls
     * back to 0 without arguments; for newInstance(2) with isPremium true, the tabs get
     * updateTabStyle(true, 2) and the button takes the premium ripple, stop icon and golden
     * stroke.
     */
    private final void applyPremiumStyle(boolean isPremium) {
        Context context = getContext();
        if (context != null) {
            Bundle arguments = getArguments();
            int animatorType = arguments != null ? arguments.getInt("key_animator_type") : 0;
            this.tabLayout.updateTabStyle(isPremium, animatorType);
            if (isPremium) {
                this.connectButton.setButtonBackground(ContextCompat.getDrawable(context, R.drawable.bg_ripple_premium));
                this.connectButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_premium_stop));
                this.connectButton.setStrokeColor(ContextCompat.getColor(context, R.color.golden_border));
                this.connectButton.setBorderColor(ContextCompat.getColor(context, R.color.color_premium_border));
            } else {
                this.connectButton.setButtonBackground(ContextCompat.getDrawable(context, R.drawable.bg_ripple_primary));
                this.connectButton.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_normal_stop));
                this.connectButton.setStrokeColor(ContextCompat.getColor(context, R.color.background_secondary));
                this.connectButton.setBorderColor(ContextCompat.getColor(context, R.color.color_primary_border));
            }
            this.locationLayout.setPremium(isPremium);
        }
    }

    /**
     * There are three cases. When isWithinSixHours is true, the reward panel collapses and the
     * premium view is hidden. Otherwise a non-purchaser gets a collapsed panel and a visible
     * premium view, and a purchaser gets an expanded panel and a hidden premium view. Both
     * collapse and expand are called with false.
     */
    private final void updateRewardPanel(boolean isPurchaser) {
        View view;
        ExpandableLayout expandableLayout;
        if (LaunchCounter.INSTANCE.isWithinSixHours()) {
            expandableLayout = this.rewardLayout;
            expandableLayout.collapse(false);
            view = this.premiumView;
        } else if (!isPurchaser) {
            expandableLayout = this.rewardLayout;
            expandableLayout.collapse(false);
            // 0 is View.VISIBLE; the return skips the GONE step shared by the other two branches.
            this.premiumView.setVisibility(0);
            return;
        } else {
            expandableLayout = this.rewardLayout;
            expandableLayout.expand(false);
            view = this.premiumView;
        }
        // 8 is View.GONE, reached only from the first and third branches.
        view.setVisibility(8);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final BoolCombiner getListener() {
        return this.listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_connected_new;
    }

    @Override
    public void initData() {
        super.initData();
        getConnectedViewModel().observeFragment(this);
    }

    @Override
    public void initListeners(View rootView) {
        super.initListeners(rootView);
        // The button does not disconnect anything here itself; it only calls showDisconnectAd on
        // the view model.
        this.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConnectedFragment.this.getConnectedViewModel().showDisconnectAd();
            }
        });
        // Logs a "boost" click with the position source added by PositionSourceTracker, then calls
        // onBoostClick only while attached to an activity, so the click is tracked even when
        // detached.
        final class BoostActionClick extends Lambda implements Function0 {
            BoostActionClick() {
                super(0);
            }

            @Override
            public Object invoke() {
                com.solrivex.core.analytics.events.EventTracker.INSTANCE.trackClick("boost", PositionSourceTracker.INSTANCE);
                if (ConnectedFragment.this.getActivity() != null) {
                    ConnectedFragment.this.getConnectedViewModel().onBoostClick();
                }
                return Unit.INSTANCE;
            }
        }
        this.locationLayout.setMBoostActionClick(new BoostActionClick());
        // Forwards the tab's premium flag as the first argument of combine, with false as the
        // second. In HomeContainerFragment, combine(true, false) replaces this screen with the
        // disconnected one, passing true as attemptedConnection. The lambda returns true whether
        // or not a listener is set.
        final class TabStateChange extends Lambda implements Function1 {
            TabStateChange() {
                super(1);
            }

            public final boolean onTabStateChange(boolean premium) {
                BoolCombiner combiner = ConnectedFragment.this.getListener();
                if (combiner != null) {
                    combiner.combine(premium, false);
                }
                return true;
            }

            @Override
            public Object invoke(Object state) {
                // The tab layout passes a boxed Boolean; a null here would throw when unboxed.
                return onTabStateChange((Boolean) state);
            }
        }
        this.tabLayout.setOnTabStateChange(new TabStateChange());
        // Opens the location picker with the enabled flag of the current server data; the
        // selection click is tracked even when the context is null.
        this.locationLayout.findViewById(R.id.layout_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = ConnectedFragment.this.getContext();
                if (context != null) {
                    context.startActivity(DSLocationActivity.companion.createIntent(context, ConnectedFragment.this.getConnectedViewModel().getVpnManager().getCurrentConnectData().getServerData().isEnabled()));
                }
                IpSelectTracker.instance.trackIpSelectClick();
            }
        });
    }

    @Override
    public void initObservers(View rootView) {
        super.initObservers(rootView);
        // The view model is added as a lifecycle observer so it follows this fragment's lifecycle.
        // The LiveData observers below use the fragment, not its view lifecycle, as owner.
        getLifecycle().addObserver(getConnectedViewModel());
        // Each ConnectData update rebinds the location row, always with true as the first
        // argument.
        getConnectedViewModel().getVpnStatus().observe(this, new Observer<ConnectData>() {
            @Override
            public final void onChanged(ConnectData it) {
                ConnectedFragment.this.locationLayout.bindData(true, it);
            }
        });
        // Stats are skipped while detached. formatTraffic yields the value at index 0 and a format
        // pattern at index 1, and the pattern is applied to the value: a result of {"12", "%s KB"}
        // would show "12 KB".
        getConnectedViewModel().getVpnInfo().observe(this, new Observer<ConnectStats>() {
            @Override
            public final void onChanged(ConnectStats it) {
                FragmentActivity activity = ConnectedFragment.this.getActivity();
                if (activity != null) {
                    ConnectedFragment.this.durationView.setText(NotificationFormatter.formatDuration(Long.valueOf(it.getDuration())));
                    TextView upstreamViewOf = ConnectedFragment.this.upstreamView;
                    String[] formatTraffic = NotificationFormatter.formatTraffic(it.getUpstream(), activity);
                    // Arrays.copyOf of a one-element array only builds the one-element varargs
                    // array.
                    String format = String.format(formatTraffic[1], Arrays.copyOf(new Object[]{formatTraffic[0]}, 1));
                    upstreamViewOf.setText(format);
                    TextView downstreamViewOf = ConnectedFragment.this.downstreamView;
                    String[] formatTraffic2 = NotificationFormatter.formatTraffic(it.getDownstream(), activity);
                    String format2 = String.format(formatTraffic2[1], Arrays.copyOf(new Object[]{formatTraffic2[0]}, 1));
                    downstreamViewOf.setText(format2);
                }
            }
        });
        getConnectedViewModel().getButtonState().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                ConnectedFragment.this.getShareVpnViewModel().postIntValue(it);
            }
        });
        // The Boolean value is ignored: any emission starts the boost and then posts STATE_READY
        // to the shared view model.
        getConnectedViewModel().getReadyEvent().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                ConnectedFragment.this.startBoost();
                ConnectedFragment.this.getShareVpnViewModel().postIntValue(MainConnectControlFragmentViewModel.Companion.getSTATE_READY());
            }
        });
        getConnectedViewModel().getSubscriptionState().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                ConnectedFragment connectedFragment = ConnectedFragment.this;
                connectedFragment.applyPremiumStyle(it.booleanValue());
            }
        });
        // A null status would throw on unboxing.
        getConnectedViewModel().getPurchaseStatus().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {
                ConnectedFragment connectedFragment = ConnectedFragment.this;
                connectedFragment.updateRewardPanel(it.booleanValue());
            }
        });
    }

    @Override
    protected void onBindComplete() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final void setListener(BoolCombiner boolCombiner) {
        this.listener = boolCombiner;
    }

    /**
     * Each cast must match the view type in the layout, or a ClassCastException is thrown; an id
     * missing from the layout leaves a null field that later calls dereference.
     */
    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        View findViewById = rootView.findViewById(R.id.layout_location);
        this.locationLayout = (DSConnectedLocationLayout) findViewById;
        View findViewById2 = rootView.findViewById(R.id.layout_reward);
        DSRewardPremiumLayout dSRewardPremiumLayout = (DSRewardPremiumLayout) findViewById2;
        this.rewardLayout = dSRewardPremiumLayout;
        dSRewardPremiumLayout.setAdPosition("home_reward_time", "home");
        View findViewById3 = rootView.findViewById(R.id.btn_disconnect);
        this.connectButton = (DSConnectButton) findViewById3;
        View findViewById4 = rootView.findViewById(R.id.view_premium);
        this.premiumView = findViewById4;
        View findViewById5 = rootView.findViewById(R.id.tab_layout);
        this.tabLayout = (DSConnectTabLayout) findViewById5;
        View findViewById6 = rootView.findViewById(R.id.tv_duration);
        this.durationView = (TextView) findViewById6;
        View findViewById7 = rootView.findViewById(R.id.tv_upstream);
        this.upstreamView = (TextView) findViewById7;
        View findViewById8 = rootView.findViewById(R.id.tv_downstream);
        this.downstreamView = (TextView) findViewById8;
        // Both traffic views start at "0" in the kb_unit format until the first stats arrive.
        this.upstreamView.setText(getString(R.string.kb_unit, "0"));
        this.downstreamView.setText(getString(R.string.kb_unit, "0"));
    }
}
