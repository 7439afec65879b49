package com.solrivex.deershield.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.solrivex.core.statusbar.StatusBarPaddingKt;
import com.solrivex.core.statusbar.StatusBarUtilsKt;
import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.deershield.widget.dialog.ForbidDialogHelper;
import com.solrivex.deershield.widget.dialog.RewardDialogFragment;
import com.solrivex.deershield.widget.dialog.UpgradeDialogFragment;
import com.solrivex.resources.dialog.DialogManagerHolder;
import com.solrivex.tool.util.ScreenUtils;
import com.solrivex.tool.animation.ViewAnimator;
import com.solrivex.tool.utm.tracker.EventBuilder;
import com.solrivex.vpn.VpnUtils;

import deershield.vpn.security.applock.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;

/**
 * Home screen that hosts the navigation drawer. It enters with a circular reveal, and the result
 * of the availability check decides whether the toolbar and drawer are usable.
 */
public final class DSMainActivity extends Hilt_DSMainActivity {
    private final Lazy mainPageViewModel$delegate;
    private final Lazy shareVpnViewModel$delegate;
    private DrawerLayout mDrawerLayout;

    /**
     * Both view models are resolved lazily against this activity's store, so they must not be read
     * before the activity is attached and created.
     */
    public DSMainActivity() {
        MainPageFactoryProvider mainPageFactoryProvider = new MainPageFactoryProvider(this);
        mainPageViewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MainPageViewModel.class), new MainPageStoreProvider(this), mainPageFactoryProvider);
        ShareVpnFactoryProvider shareVpnFactoryProvider = new ShareVpnFactoryProvider(this);
        shareVpnViewModel$delegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ShareVpnViewModel.class), new ShareVpnStoreProvider(this), shareVpnFactoryProvider);
    }

    /**
     * Static accessors let the anonymous listeners reach private state. This one fails instead of
     * returning null if it is called before initViews assigns the drawer.
     */
    public static final DrawerLayout getDrawerLayout(DSMainActivity activity) {
        DrawerLayout drawerLayout = activity.mDrawerLayout;
        if (drawerLayout != null) {
            return drawerLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
        throw null;
    }

    public static final Toolbar getToolbar(DSMainActivity activity) {
        return activity.getToolbarView();
    }

    /**
     * The reveal needs real view bounds, so it waits for the drawer to attach to the window rather
     * than starting at once.
     */
    private final void startRevealAnimation() {
        ViewGroup mDrawerLayout = this.mDrawerLayout;
        if (mDrawerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
            throw null;
        }
        mDrawerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Circular reveal from the centre of the screen
                ScreenUtils screenUtils = ScreenUtils.INSTANCE;
                int screenWidth = screenUtils.getScreenWidth(DSMainActivity.this);
                int screenHeight = screenUtils.getScreenHeight(DSMainActivity.this);
                DrawerLayout drawerLayout = DSMainActivity.getDrawerLayout(DSMainActivity.this);
                // The centre of a 1080x2340 screen is (540, 1170). Integer division drops the half
                // pixel on odd sizes.
                int centerX = screenWidth / 2;
                int centerY = screenHeight / 2;
                AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Base window styling and the white navigation bar (-1) are applied only
                        // after the reveal ends.
                        DSMainActivity.this.openHomeAfterAnimation();
                    }
                };
                ViewAnimator.Companion.createCircularReveal(drawerLayout, centerX, centerY, animatorListener).start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private final ShareVpnViewModel getShareVpnViewModel() {
        return (ShareVpnViewModel) shareVpnViewModel$delegate.getValue();
    }

    private final MainPageViewModel getMainPageViewModel() {
        return (MainPageViewModel) mainPageViewModel$delegate.getValue();
    }

    @Override
    public void setupWindow() {
        // The status bar stays transparent (colour 0) during the reveal. The base window setup
        // runs later, in openHomeAfterAnimation.
        StatusBarUtilsKt.setCommonUi(this, false);
        StatusBarUtilsKt.setImmersive$default(this, false, 1, null);
        StatusBarUtilsKt.setStatusBarColor(this, 0);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        EventBuilder eventBuilder;
        // Opened from the system push notification
        if (intent != null && intent.getIntExtra("source", 0) == 65536) {
            eventBuilder = new EventBuilder();
            eventBuilder.setEventName("Push");
            eventBuilder.setAction("click");
            eventBuilder.putParam("push_type", "system");
            eventBuilder.putParam("push_subtype", VpnUtils.INSTANCE.isConnected() ? "connect_status" : "unconnect_status");
            eventBuilder.send();
            // A VPN start is requested only when the availability check has passed.
            if (getMainPageViewModel().isAvailable()) {
                getShareVpnViewModel().requestStartVpn();
            }
            return;
        }
        // This is reached only when the source is not 65536, because that branch returns.
        if (intent != null && intent.getIntExtra("source", 0) == 65537) {
            DialogManagerHolder.DialogExtensions.showDialog(this, RewardDialogFragment.Companion.newInstance("click_push"), "reward_dialog");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The availability check starts before the reveal, so its result can arrive while the
        // animation runs.
        getMainPageViewModel().checkAvailable(this);
        startRevealAnimation();
    }

    @Override
    public void initObservers() {
        super.initObservers();
        getLifecycle().addObserver(getMainPageViewModel());
        // initViews must run first, or this method throws.
        DrawerLayout drawerLayout = this.mDrawerLayout;
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    Boolean opened = Boolean.TRUE;
                    Intrinsics.checkNotNullParameter(drawerView, "drawerView");
                    super.onDrawerSlide(drawerView, slideOffset);
                    // The drawer tag records the last applied state, so the status bar changes
                    // once per open or close instead of on every slide frame. A null tag counts as
                    // closed.
                    float threshold = 0;
                    // Switch the status bar style once when the drawer starts opening or is fully closed
                    if (slideOffset > threshold && !Intrinsics.areEqual(DSMainActivity.getDrawerLayout(DSMainActivity.this).getTag(), opened)) {
                        DSMainActivity.getDrawerLayout(DSMainActivity.this).setTag(opened);
                        StatusBarUtilsKt.setCommonUi(DSMainActivity.this, false);
                    } else if (slideOffset <= threshold && Intrinsics.areEqual(DSMainActivity.getDrawerLayout(DSMainActivity.this).getTag(), opened)) {
                        DSMainActivity.getDrawerLayout(DSMainActivity.this).setTag(Boolean.FALSE);
                        StatusBarUtilsKt.setCommonUi(DSMainActivity.this, true);
                    }
                }
            });
            getMainPageViewModel().getCheckResult().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean success) {
                    DrawerLayout mDrawerLayout2;
                    int lockMode;
                    Intrinsics.checkNotNullExpressionValue(success, "it");
                    if (success) {
                        ViewGroup toolbar = DSMainActivity.getToolbar(DSMainActivity.this);
                        if (toolbar != null) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                        mDrawerLayout2 = DSMainActivity.getDrawerLayout(DSMainActivity.this);
                        // Lock mode 3 is the undefined mode, which leaves the drawer free to open.
                        // Mode 1 keeps it locked closed.
                        lockMode = 3;
                    } else {
                        ViewGroup toolbar2 = DSMainActivity.getToolbar(DSMainActivity.this);
                        if (toolbar2 != null) {
                            toolbar2.setVisibility(View.INVISIBLE);
                        }
                        mDrawerLayout2 = DSMainActivity.getDrawerLayout(DSMainActivity.this);
                        lockMode = 1;
                    }
                    mDrawerLayout2.setDrawerLockMode(lockMode);
                }
            });
            getMainPageViewModel().getRegionBlockedStatus().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    // Every emission shows the forbid dialog, whatever its value.
                    ForbidDialogHelper.INSTANCE.showForbidDialog(DSMainActivity.this);
                }
            });
            getMainPageViewModel().getAvailableStatus().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    // Every emission shows the upgrade dialog, whatever its value.
                    DialogManagerHolder.showDialog$default(DialogManagerHolder.DialogExtensions, DSMainActivity.this, new UpgradeDialogFragment(), null, 4, null);
                }
            });
            getMainPageViewModel().getLoadingStatus().observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    DrawerLayout drawerLayout = DSMainActivity.getDrawerLayout(DSMainActivity.this);
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    // 8388611 is Gravity.START, the edge the drawer sits on.
                    drawerLayout.closeDrawer(8388611, it.booleanValue());
                }
            });
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mDrawerLayout");
        throw null;
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        super.setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_bar_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DSMainActivity.getDrawerLayout(DSMainActivity.this).open();
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        View findViewById = findViewById(R.id.drawerLayout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.drawerLayout)");
        this.mDrawerLayout = (DrawerLayout) findViewById;
        View findViewById2 = findViewById(R.id.content);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById<View>(com.solrivex.core.R.id.content)");
        StatusBarPaddingKt.addStatusBarPadding(findViewById2);
    }

    @Override
    public void initContentView() {
        // Zero transition resources suppress the window animation, so only the reveal is seen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_main);
    }

    @Override
    public String getTitleText() {
        return "";
    }

    public final void openHomeAfterAnimation() {
        // This calls the base implementation directly, since this class's own setupWindow only
        // makes the status bar transparent.
        super.setupWindow();
        StatusBarUtilsKt.setNavigationBarColor(this, -1);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is skipped and EventTracker alone
        // decides what happens.
        PageNavigator.handleBackPressed(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.action_search) {
            PageNavigator.openPage$default(this, "home_right_icon", null, 2, null);
        }
        // super still runs for every item, including the search action.
        return super.onOptionsItemSelected(item);
    }
}
