/*
 * Shows the disconnecting screen and then returns the control area to its default state. initViews
 * only tints the progress bar and sets the shield icon by the premium flag, and initData calls the
 * fragment-scoped DisConnectingViewModel while an activity is attached. initObservers waits for
 * that view model's ad data. On any emission, with or without an ad, it shows the ad if there is
 * one and then posts the default state to the activity-scoped ShareVpnViewModel. Unlike
 * ConnectingFragment it keeps no view references, so its callbacks read no fields that could be
 * unset.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.solrivex.ad.model.AdData;
import com.solrivex.deershield.ui.main.ShareVpnViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.DisConnectingViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;
import com.solrivex.deershield.widget.connect.DSConnectProgressBar;
import com.solrivex.vpn.VpnUtils;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class DisconnectingFragment extends DisconnectedFragmentBase {
    /**
     * Read once when the fragment is constructed; a later change to the setting needs a new
     * instance.
     */
    private final boolean isPremium;
    private final kotlin.Lazy shareVpnViewModel;
    private final kotlin.Lazy disconnectingViewModel;
    private HashMap viewCache;

    {
        kotlin.jvm.functions.Function0<Fragment> ownerProducer = new kotlin.jvm.functions.Function0<Fragment>() {
            @Override
            public final Fragment invoke() {
                return DisconnectingFragment.this;
            }
        };
        // Uses this fragment's own ViewModelStore and no factory supplier, while the share view
        // model below uses the activity's store and default factory.
        disconnectingViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DisConnectingViewModel.class), new kotlin.jvm.functions.Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                ViewModelStore viewModelStore = ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "ownerProducer().viewModelStore");
                return viewModelStore;
            }
        }, null);
        shareVpnViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ShareVpnViewModel.class), new kotlin.jvm.functions.Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                // requireActivity throws when the fragment is not attached, so both suppliers can
                // only succeed while an activity is present.
                ComponentActivity activity = DisconnectingFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                ViewModelStore viewModelStore = activity.getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            }
        }, new kotlin.jvm.functions.Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                ComponentActivity activity = DisconnectingFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
                Intrinsics.checkExpressionValueIsNotNull(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
                return defaultViewModelProviderFactory;
            }
        });
        isPremium = VpnUtils.INSTANCE.getVpnInfo().getSettings().isPremium();
    }

    public static final ShareVpnViewModel shareViewModelOf(DisconnectingFragment disconnectingFragment) {
        return disconnectingFragment.getShareVpnViewModel();
    }

    private final ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) shareVpnViewModel.getValue();
    }

    private final DisConnectingViewModel getDisconnectingViewModel() {
        return (DisConnectingViewModel) disconnectingViewModel.getValue();
    }

    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_disconnecting;
    }

    @Override
    public void initData() {
        super.initData();
        if (getActivity() != null) {
            // Called with no arguments. Unlike the connecting view model, this one is not added as
            // a lifecycle observer.
            getDisconnectingViewModel().initData();
        }
    }

    @Override
    public void initObservers(View view) {
        Intrinsics.checkNotNullParameter(view, "rootView");
        super.initObservers(view);
        getDisconnectingViewModel().getAdData().observe(this, new Observer<AdData>() {
            @Override
            public final void onChanged(AdData adData) {
                // A null AdData is accepted: no ad is shown, but the default state is still
                // posted. When an ad exists, show is called before the post.
                if (adData != null) {
                    adData.show();
                }
                DisconnectingFragment.shareViewModelOf(DisconnectingFragment.this).postIntValue(MainConnectControlFragmentViewModel.Companion.getDefaultState());
            }
        });
    }

    @Override
    public void initViews(View view) {
        Intrinsics.checkNotNullParameter(view, "rootView");
        super.initViews(view);
        // Views are looked up and null-checked locally rather than stored, so a layout that lacks
        // btn_connect or ig_shield skips that step.
        DSConnectProgressBar progressBar = (DSConnectProgressBar) view.findViewById(R.id.btn_connect);
        if (progressBar != null) {
            progressBar.setProgressBarColor(this.isPremium ? R.color.main_tertiary : R.color.main_primary);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.ig_shield);
        if (imageView != null) {
            imageView.setImageResource(this.isPremium ? R.drawable.icon_home_shield_premium : R.drawable.icon_home_shield);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
