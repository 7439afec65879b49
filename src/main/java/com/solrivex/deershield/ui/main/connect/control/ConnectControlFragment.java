/*
 * Hosts the connection screen in one FrameLayout and swaps a child fragment into it whenever
 * MainConnectControlFragmentViewModel reports a state. That model is scoped to this fragment,
 * while ShareVpnViewModel and MainPageViewModel are scoped to the host activity and so shared with
 * its other fragments. The auto-connect flag travels in the arguments built by
 * Companion.newInstance and is read in initViews. It is cleared after any swap, so it reaches a
 * plain connect screen only if that screen is the first child shown. Integers from
 * ShareVpnViewModel go to the control model's setState, and the control model's forbid signal
 * calls back into ShareVpnViewModel.triggerShare.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.solrivex.core.base.BaseFragment;
import com.solrivex.deershield.ui.main.MainPageViewModel;
import com.solrivex.deershield.ui.main.ShareVpnViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class ConnectControlFragment extends ConnectControlFragmentBase {

    public static final Companion Companion = new Companion(null);

    /**
     * Fragment-scoped: FragmentProvider and StoreOwnerProvider resolve to this fragment's own
     * store. The null factory producer makes the lazy fall back to this fragment's default
     * factory, which is Hilt's factory from the base class when one is present.
     */
    private final kotlin.Lazy connectControlViewModel;

    /**
     * False unless the arguments say otherwise. It is reset to false after the first child swap,
     * so every later connect screen is built with false.
     */
    private boolean autoConnect;

    /**
     * Both activity-scoped lazies call requireActivity() on first access, so read them only while
     * the fragment is attached.
     */
    private final kotlin.Lazy mainPageViewModel;
    private final kotlin.Lazy shareVpnViewModel;

    public ConnectControlFragment() {
        super();

        FragmentProvider provider = new FragmentProvider(this);
        // The lazies only record how to build each model; nothing is created until a getter below
        // first calls getValue().
        this.connectControlViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainConnectControlFragmentViewModel.class), new StoreOwnerProvider(provider), null);
        this.shareVpnViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareVpnViewModel.class), new ActivityStoreProvider(this), new ActivityFactoryProvider(this));

        this.mainPageViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainPageViewModel.class), new ActivityStoreSupplier(this), new ActivityFactorySupplier(this));
    }

    /**
     * clearViewCache clears this map in onDestroyView and tolerates it being null.
     */
    private HashMap viewCache;

    /**
     * Each getter forces its lazy on the first call; the cast matches the class given to
     * createViewModelLazy.
     */
    private final MainPageViewModel getMainPageViewModel() {
        return (MainPageViewModel) this.mainPageViewModel.getValue();
    }

    private final ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) this.shareVpnViewModel.getValue();
    }

    private final MainConnectControlFragmentViewModel getConnectControlViewModel() {
        return (MainConnectControlFragmentViewModel) this.connectControlViewModel.getValue();
    }

    @Override
    public void initViews(View rootView) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootView, "rootView");
        super.initViews(rootView);
        
        Bundle arguments = this.getArguments();

        // A null arguments bundle and a missing key both give false, because Bundle.getBoolean
        // defaults to false.
        this.autoConnect = arguments != null ? arguments.getBoolean("key_is_auto_connect") : false;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // Passes this fragment to the control model's observeVpn; the lazy creates that model here
        // if nothing has touched it yet.
        getConnectControlViewModel().observeVpn(this);
    }

    @Override
    public void onViewCreated(View rootView) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rootView, "rootView");
        super.onViewCreated(rootView);
        // Registering the same observer again on a later view is ignored by the lifecycle
        // registry, so the model is not attached twice to this fragment's lifecycle.
        this.getLifecycle().addObserver(this.getConnectControlViewModel());
        new ViewModelProvider(this);
        // Swaps in the child fragment that belongs to the reported connection state.
        this.getConnectControlViewModel().getStateLiveData().observe(this, new Observer<Integer>() {
            // The state is tested in a fixed order: connect, premium connect, connecting, home
            // container, disconnecting. A null state fails every test and ends with no fragment.
            // Comparison unboxes the Integer, so any value equal to a state constant matches.
            public final void onChanged(Integer state) {
                FragmentTransaction manager = ConnectControlFragment.this.getChildFragmentManager().beginTransaction();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(manager, "childFragmentManager.beginTransaction()");
                MainConnectControlFragmentViewModel.Companion states = MainConnectControlFragmentViewModel.Companion;
                int stateFragment2 = states.getStateConnectFragment();
                // Posted to MainPageViewModel after a swap: true for the connect, premium connect
                // and home container screens, false for the connecting and disconnecting screens.
                boolean checkResult = true;
                BaseFragment fragmentInstance;
                if ((state == null || state != stateFragment2)) {
                    stateFragment2 = states.getStatePremiumConnectFragment();
                    if ((state == null || state != stateFragment2)) {
                        stateFragment2 = states.getStateConnectingFragment();
                        if ((state == null || state != stateFragment2)) {
                            stateFragment2 = states.getStateHomeContainer();
                            if ((state != null && state == stateFragment2)) {
                                fragmentInstance = new HomeContainerFragment();
                            } else {
                                stateFragment2 = states.getStateDisconnectingFragment();
                                if ((state == null || state != stateFragment2)) {
                                    fragmentInstance = null;
                                } else {
                                    fragmentInstance = new DisconnectingFragment();
                                    checkResult = false;
                                }
                            }
                        } else {
                            // consumeFlag runs only when the connecting screen is built, and its
                            // result is passed to the new ConnectingFragment.
                            fragmentInstance = ConnectingFragment.Companion.newInstance(ConnectControlFragment.accessShareVpnViewModel(ConnectControlFragment.this).consumeFlag());
                            checkResult = false;
                        }
                    } else {
                        // Mask 6 (binary 110) marks the second and third parameters as defaulted,
                        // so the false and 0 here give way to ConnectFragment's own defaults. The
                        // leading true and the VPN-active flag are passed as given.
                        fragmentInstance = ConnectFragment.Companion.newInstance$default(ConnectFragment.Companion, true, false, 0, ConnectControlFragment.accessConnectControlViewModel(ConnectControlFragment.this).isVpnActive(), 6, null);
                    }
                } else {
                    // Mask 4 (binary 100) defaults only the third parameter, so false, the stored
                    // auto-connect flag and the VPN-active flag are all passed through.
                    fragmentInstance = ConnectFragment.Companion.newInstance$default(ConnectFragment.Companion, false, ConnectControlFragment.getAutoConnect(ConnectControlFragment.this), 0, ConnectControlFragment.accessConnectControlViewModel(ConnectControlFragment.this).isVpnActive(), 4, null);
                }

                // A non-null state that matches no constant leaves the current child, the
                // checkResult value and the auto-connect flag unchanged.
                if ((fragmentInstance != null)) {
                    // Replaces whatever child sits in the FrameLayout with id R.id.content from
                    // createContentView and tags the new child connect_tag.
                    manager.replace(R.id.content, fragmentInstance, "connect_tag");
                    // commitAllowingStateLoss does not throw when this runs after state has been
                    // saved, but such a swap can be lost on restore.
                    manager.commitAllowingStateLoss();
                    // postValue delivers later on the main thread, so observers see the new
                    // checkResult only after this callback returns.
                    ConnectControlFragment.accessMainPageViewModel(ConnectControlFragment.this).getCheckResult().postValue(checkResult);
                    ConnectControlFragment.setAutoConnect(ConnectControlFragment.this, false);
                }

            }
        });
        this.getConnectControlViewModel().getForbidLiveData().observe(this, new Observer<Boolean>() {
            public final void onChanged(Boolean it) {
                // The Boolean is ignored: every emission, true or false, triggers a share.
                ConnectControlFragment.accessShareVpnViewModel(ConnectControlFragment.this).triggerShare();
            }
        });
        this.getShareVpnViewModel().getIntLiveData().observe(this, new Observer<Integer>() {
            public final void onChanged(Integer it) {
                MainConnectControlFragmentViewModel model = ConnectControlFragment.accessConnectControlViewModel(ConnectControlFragment.this);
                // A null emission fails this check and throws before setState runs.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                model.setState(it);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two codes reach the control model; the result Intent is not forwarded.
        getConnectControlViewModel().onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.content);
        // -1 is MATCH_PARENT for both width and height; the id set above names the container that
        // replace targets in the state observer.
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * These static bridges let the anonymous observer classes in onViewCreated reach the private
     * getters and the autoConnect field.
     */
    public static final MainPageViewModel accessMainPageViewModel(ConnectControlFragment fragment) {
        return fragment.getMainPageViewModel();
    }

    public static final ShareVpnViewModel accessShareVpnViewModel(ConnectControlFragment fragment) {
        return fragment.getShareVpnViewModel();
    }

    public static final MainConnectControlFragmentViewModel accessConnectControlViewModel(ConnectControlFragment fragment) {
        return fragment.getConnectControlViewModel();
    }

    public static final boolean getAutoConnect(ConnectControlFragment fragment) {
        return fragment.autoConnect;
    }

    public static final void setAutoConnect(ConnectControlFragment fragment, boolean value) {
        fragment.autoConnect = value;
    }

    public static final class Companion {
        /**
         * The key written here must match the one read in initViews, or the flag silently reads as
         * false.
         */
        public final ConnectControlFragment newInstance(boolean autoConnect) {
            ConnectControlFragment fragment = new ConnectControlFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_auto_connect", autoConnect);
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        /**
         * Public marker constructor, used to build the static Companion field with a null marker.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
