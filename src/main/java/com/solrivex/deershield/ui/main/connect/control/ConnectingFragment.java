/*
 * Shows the connecting or boosting screen. initViews sets up a message list, a progress bar and
 * either the shield or the rocket animation, based on the premium flag and the boost argument that
 * Companion.newInstance stores. initObservers adds each status message from the fragment-scoped
 * ConnectingViewModel to that list. When the activity-scoped ShareVpnViewModel emits, the shield
 * bounces and the progress bar stops, and 600 ms later the default control state is posted back to
 * the shared model. The observer callbacks read the list, adapter and progress bar fields that
 * initViews assigns.
 */
package com.solrivex.deershield.ui.main.connect.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solrivex.deershield.ui.main.ShareVpnViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.ConnectingViewModel;
import com.solrivex.deershield.ui.main.connect.viewmodel.MainConnectControlFragmentViewModel;
import com.solrivex.deershield.widget.connect.DSConnectProgressBar;
import com.solrivex.deershield.widget.message.ConnectMessage;
import com.solrivex.deershield.widget.status.ConnectStatusAdapter;
import com.solrivex.resources.holder.adapter.DataAdapter;
import com.solrivex.tool.animation.ViewAnimator;
import com.solrivex.vpn.VpnUtils;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class ConnectingFragment extends ShareVpnFragmentBase {
    public static final Companion Companion = new Companion(null);
    /**
     * Read once from VpnUtils when the fragment is constructed. Because the field is final, a
     * later change to the setting is not picked up until a new instance is created. It selects
     * icons, colours, the adapter style and the Lottie asset.
     */
    private final boolean isPremium;
    /**
     * The store supplier for this view model returns the host activity's ViewModelStore and
     * default factory, unlike connectingViewModel, which uses this fragment's own store.
     */
    private final kotlin.Lazy shareVpnViewModel;
    private final kotlin.Lazy connectingViewModel;
    /**
     * list, adapter and progressBar are assigned only in initViews and stay null if getActivity()
     * returned null there.
     */
    private RecyclerView list;
    private DataAdapter<ConnectMessage> adapter;
    private DSConnectProgressBar progressBar;
    private HashMap viewCache;

    {
        // Returns the fragment itself, so the connecting view model's store is taken from this
        // fragment.
        kotlin.jvm.functions.Function0<Fragment> ownerProducer = new kotlin.jvm.functions.Function0<Fragment>() {
            @Override
            public final Fragment invoke() {
                return ConnectingFragment.this;
            }
        };
        // The store is read from ownerProducer inside invoke, and no factory supplier is passed,
        // in contrast to the share view model below.
        connectingViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ConnectingViewModel.class), new kotlin.jvm.functions.Function0<ViewModelStore>() {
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
                // requireActivity throws when the fragment is not attached, so this supplier and
                // the factory supplier below can only succeed while an activity is present.
                ComponentActivity activity = ConnectingFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                ViewModelStore viewModelStore = activity.getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            }
        }, new kotlin.jvm.functions.Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                ComponentActivity activity = ConnectingFragment.this.requireActivity();
                Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
                Intrinsics.checkExpressionValueIsNotNull(defaultViewModelProviderFactory, "requireActivity().defaultViewModelProviderFactory");
                return defaultViewModelProviderFactory;
            }
        });
        isPremium = VpnUtils.INSTANCE.getVpnInfo().getSettings().isPremium();
    }

    // Accessors used by the callbacks below; they throw if the view was not initialized yet.
    public static final DataAdapter requireAdapter(ConnectingFragment fragment) {
        // The field is null only before initViews has run or when initViews found no activity.
        DataAdapter<ConnectMessage> adapter = fragment.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return adapter;
    }

    public static final RecyclerView requireList(ConnectingFragment fragment) {
        RecyclerView list = fragment.list;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mList");
        }
        return list;
    }

    /**
     * Lets the nested callbacks reach the private shared view model getter.
     */
    public static final ShareVpnViewModel shareViewModelOf(ConnectingFragment fragment) {
        return fragment.getShareVpnViewModel();
    }

    public static final DSConnectProgressBar requireProgressBar(ConnectingFragment fragment) {
        DSConnectProgressBar progressBar = fragment.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        }
        return progressBar;
    }

    public static final boolean premiumOf(ConnectingFragment fragment) {
        return fragment.isPremium;
    }

    private final ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) shareVpnViewModel.getValue();
    }

    private final ConnectingViewModel getConnectingViewModel() {
        return (ConnectingViewModel) connectingViewModel.getValue();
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
        return R.layout.fragment_main_connecting;
    }

    @Override
    public void initData() {
        super.initData();
        // Skipped entirely when the fragment is not attached. The view model receives the
        // activity, not the fragment.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ConnectingViewModel connectingViewModel = getConnectingViewModel();
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            connectingViewModel.initData(activity);
        }
    }

    @Override
    public void initObservers(final View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        super.initObservers(rootView);
        // Makes the connecting view model receive this fragment's lifecycle events, so
        // ConnectingViewModel must implement LifecycleObserver.
        getLifecycle().addObserver(getConnectingViewModel());
        getConnectingViewModel().getStatusData().observe(this, new Observer<ConnectMessage>() {
            @Override
            public final void onChanged(ConnectMessage connectMessage) {
                // Each emitted message goes to addData, and then notifyDataSetChanged rebinds
                // every visible row rather than only the changed one.
                ConnectingFragment.requireAdapter(ConnectingFragment.this).addData(connectMessage);
                ConnectingFragment.requireAdapter(ConnectingFragment.this).notifyDataSetChanged();
            }
        });
        getShareVpnViewModel().observeShare(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                // The Boolean value is ignored, so any emission, true or false, runs the success
                // sequence. The shield is looked up from the captured root view each time.
                final ImageView imageView = (ImageView) rootView.findViewById(R.id.ig_shield);
                // Swaps in the success icon, premium or standard, before the bounce starts, so the
                // animation plays on the final image.
                imageView.setImageResource(ConnectingFragment.premiumOf(ConnectingFragment.this) ? R.drawable.icon_home_success_premium : R.drawable.icon_home_success);
                ViewAnimator viewAnimations = ViewAnimator.instance;
                Intrinsics.checkNotNullExpressionValue(imageView, "this");
                ObjectAnimator animator = viewAnimations.createBounceAnimator(imageView);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // On completion the progress bar stops first. Then the list's handler
                        // waits 600 ms before posting the default state, so the success icon stays
                        // on screen for that long before the shared model's state changes.
                        ConnectingFragment.requireProgressBar(ConnectingFragment.this).stopAnimation();
                        ConnectingFragment.requireList(ConnectingFragment.this).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ConnectingFragment.shareViewModelOf(ConnectingFragment.this).postIntValue(MainConnectControlFragmentViewModel.Companion.getDefaultState());
                            }
                        }, 600);
                    }
                });
                animator.start();
            }
        });
    }

    @Override
    public void initViews(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        super.initViews(rootView);
        FragmentActivity activity = getActivity();
        // When there is no activity nothing is set up, and list, adapter and progressBar stay
        // null.
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
            View listView = rootView.findViewById(R.id.list_message);
            Intrinsics.checkNotNullExpressionValue(listView, "rootView.findViewById(R.id.list_message)");
            this.list = (RecyclerView) listView;
            RecyclerView recyclerView = this.list;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mList");
            }
            // A LinearLayoutManager with default settings stacks the messages vertically.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            View buttonView = rootView.findViewById(R.id.btn_connect);
            Intrinsics.checkNotNullExpressionValue(buttonView, "rootView.findViewById(R.id.btn_connect)");
            // The btn_connect view is cast to DSConnectProgressBar; the cast fails if the layout
            // gives that id another view type.
            this.progressBar = (DSConnectProgressBar) buttonView;
            // The adapter style follows the premium flag captured at construction.
            this.adapter = new ConnectStatusAdapter(this.isPremium);
            RecyclerView listForAdapter = this.list;
            if (listForAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mList");
            }
            DataAdapter<ConnectMessage> dataAdapter = this.adapter;
            if (dataAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            listForAdapter.setAdapter(dataAdapter);
            // Read once and captured by the decoration below. The super call zeroes the rect, and
            // then only the bottom is set, so every item, the last one included, gets the same gap
            // below it. For example, a custom_space of 16 px puts 16 px under each message.
            final int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.custom_space);
            RecyclerView listForDecoration = this.list;
            if (listForDecoration == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mList");
            }
            RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                    Intrinsics.checkNotNullParameter(rect, "outRect");
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(recyclerView, "parent");
                    Intrinsics.checkNotNullParameter(state, "state");
                    super.getItemOffsets(rect, view, recyclerView, state);
                    rect.bottom = dimensionPixelSize;
                }
            };
            listForDecoration.addItemDecoration(decoration);
            DSConnectProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            }
            progressBar.setProgressBarColor(this.isPremium ? R.color.main_tertiary : R.color.main_primary);
            Bundle arguments = getArguments();
            // A missing arguments Bundle counts as not boosting, so a fragment created without
            // newInstance shows the connecting layout.
            if (arguments != null ? arguments.getBoolean("key_is_boost") : false) {
                TextView textView = (TextView) rootView.findViewById(com.jeremyliao.liveeventbus.R.id.title);
                if (textView != null) {
                    textView.setText(getString(R.string.boosting));
                }
                View shieldView = rootView.findViewById(R.id.ig_shield);
                if (shieldView != null) {
                    androidx.core.view.ViewKt.setVisible(shieldView, false);
                }
                LottieAnimationView lottieAnimationView = (LottieAnimationView) rootView.findViewById(R.id.ig_boost);
                if (lottieAnimationView != null) {
                    lottieAnimationView.setAnimation(this.isPremium ? "lottie/little_rocket_premium.json" : "lottie/little_rocket.json");
                    // 0 is View.VISIBLE.
                    lottieAnimationView.setVisibility(0);
                    lottieAnimationView.playAnimation();
                    // Both branches return here, so the connecting-mode title and shield setup
                    // below never runs on a boost screen.
                    return;
                }
                return;
            }
            TextView titleView = (TextView) rootView.findViewById(com.jeremyliao.liveeventbus.R.id.title);
            if (titleView != null) {
                titleView.setText(getString(R.string.connecting));
            }
            ImageView imageView = (ImageView) rootView.findViewById(R.id.ig_shield);
            if (imageView != null) {
                // Visibility is set explicitly rather than left to the layout default.
                imageView.setVisibility(0);
                imageView.setImageResource(this.isPremium ? R.drawable.icon_home_shield_premium : R.drawable.icon_home_shield);
            }
            View boostView = rootView.findViewById(R.id.ig_boost);
            if (boostView != null) {
                androidx.core.view.ViewKt.setVisible(boostView, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts the boost flag in the arguments Bundle under the key that initViews reads. The
         * fragment framework keeps arguments across recreation, which a constructor parameter
         * would not survive.
         */
        public final ConnectingFragment newInstance(boolean isBoost) {
            ConnectingFragment connectingFragment = new ConnectingFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_boost", isBoost);
            connectingFragment.setArguments(bundle);
            return connectingFragment;
        }
    }
}
