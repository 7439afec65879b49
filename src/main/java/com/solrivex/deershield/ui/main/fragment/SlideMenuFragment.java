/*
 * A slide-menu page whose share, feedback and about views all route clicks to onClick. onClick
 * hands the hosting activity to PageNavigator and then sets the loading flag on a
 * MainPageViewModel. That view model is scoped to the activity through the store and factory
 * suppliers, so it is shared with the activity. The share text embeds a store link that is built
 * lazily from the package name on the first share.
 */
package com.solrivex.deershield.ui.main.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.solrivex.core.statusbar.StatusBarPaddingKt;
import com.solrivex.deershield.ui.main.MainPageViewModel;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.tool.util.PackageHelper;

import deershield.vpn.security.applock.R;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class SlideMenuFragment extends HiltBaseSlideMenuFragment implements View.OnClickListener {
    /**
     * Resolved on the first getViewModel call. Both suppliers point at the activity, so every
     * fragment asking that activity's store for MainPageViewModel receives the same instance.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainPageViewModel.class), new SlideMenuStoreSupplier(this), new SlideMenuFactorySupplier(this));
    private final Lazy playStoreUrl = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            // Reads getContext at first evaluation, so it must first be reached while attached;
            // afterwards the cached string is reused.
            return "https://play.google.com/store/apps/details?id=" + PackageHelper.INSTANCE.getPackageName(getContext());
        }
    });
    private HashMap viewCache;

    private final MainPageViewModel getViewModel() {
        return (MainPageViewModel) this.viewModel.getValue();
    }

    private final String getPlayStoreUrl() {
        return (String) this.playStoreUrl.getValue();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_slide_menu;
    }

    @Override
    public void initListeners(View rootView) {
        super.initListeners(rootView);
        rootView.findViewById(R.id.share).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        View findViewById = rootView.findViewById(R.id.head);
        // Pads the head view so its content clears the status bar.
        StatusBarPaddingKt.addStatusBarPadding(findViewById);
    }

    @Override
    public void onClick(View v) {
        String string;
        // A null view gives a null id, which matches no branch, so the click does nothing.
        Integer num = v != null ? v.getId() : null;
        if (num != null && num.intValue() == R.id.share) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Context context = getContext();
                // Uses an empty share text when there is no context or getString returns null.
                if (context == null || (string = context.getString(R.string.shareInfo, getPlayStoreUrl())) == null) {
                    string = "";
                }
                PageNavigator.shareText(activity, string, null, 2, null);
            }
            // Share sets loading to true while feedback and about set it to false; each flag is
            // set even if no activity is attached.
            getViewModel().setLoading(true);
        } else if (num != null && num.intValue() == R.id.feedback) {
            FragmentActivity activity2 = getActivity();
            if (activity2 != null) {
                PageNavigator.sendFeedback(activity2, null, 0, 3, null);
            }
            getViewModel().setLoading(false);
        } else if (num != null && num.intValue() == R.id.about) {
            FragmentActivity activity3 = getActivity();
            if (activity3 != null) {
                PageNavigator.openAbout(activity3);
            }
            getViewModel().setLoading(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
