/*
 * Shows the location picker: a TabLayout of two speed titles above a horizontal ViewPager2 whose
 * pages come from PremiumPagerAdapter, kept in step by TabLayoutMediator with TabTitleBinder
 * naming each tab. initViews finds both views and stores them in fields. setupTabs then reads
 * those fields, so it depends on initViews having run first; otherwise it throws the
 * uninitialized-property exception. The boolean extra written by Companion.createIntent decides
 * whether the pager opens on page 0 or page 1, and TabSelectListener reports later tab selections.
 */
package com.solrivex.deershield.ui.location;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solrivex.core.statusbar.StatusBarUtilsKt;
import com.solrivex.deershield.widget.draw.StrokeLineDrawable;

import deershield.vpn.security.applock.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DSLocationActivity extends Hilt_DSLocationActivity {

    /**
     * Holds createIntent, which callers use to build the launch intent that carries the premium
     * flag.
     */
    public static final Companion companion = new Companion(null);
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_location_select);
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        // Runs after the base window setup, so this primary background colour is the status bar
        // colour that stays.
        StatusBarUtilsKt.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background_primary));
    }

    @Override
    public int getTitleRes() {
        return R.string.location;
    }

    @Override
    public void initViews() {
        super.initViews();
        View findViewById =
            findViewById(R.id.tab_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tab_layout)");
        TabLayout tabLayout2 = (TabLayout) findViewById;
        this.tabLayout = tabLayout2;
        if (tabLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
            tabLayout2 = null;
        }
        tabLayout2.addTab(tabLayout2.newTab().setText(R.string.mbps_3));
        TabLayout tabLayout3 = this.tabLayout;
        if (tabLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
            tabLayout3 = null;
        }
        tabLayout3.addTab(tabLayout3.newTab().setText(R.string.mbps_100));
        TabLayout tabLayout4 = this.tabLayout;
        if (tabLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
            tabLayout4 = null;
        }
        // Replaces the default indicator with a StrokeLineDrawable; with full width turned off,
        // the indicator spans the tab's content rather than the whole tab.
        tabLayout4.setSelectedTabIndicator(new StrokeLineDrawable());
        TabLayout tabLayout5 = this.tabLayout;
        if (tabLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
            tabLayout5 = null;
        }
        tabLayout5.setTabIndicatorFullWidth(false);
        View findViewById2 = findViewById(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.viewpager)");
        ViewPager2 viewPager2 = (ViewPager2) findViewById2;
        this.viewPager = viewPager2;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewpager");
            viewPager2 = null;
        }
        // 0 is ViewPager2.ORIENTATION_HORIZONTAL, so pages swipe sideways, matching the tab row.
        viewPager2.setOrientation(0);
        ViewPager2 viewPager3 = this.viewPager;
        if (viewPager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewpager");
            viewPager3 = null;
        }
        // PremiumPagerAdapter decides how many pages exist, and TabTitleBinder indexes listOf by
        // page position, so the adapter must not report more than these two pages.
        viewPager3.setAdapter(new PremiumPagerAdapter(this));
        List<String> listOf =
            CollectionsKt.listOf(getString(R.string.mbps_3), getString(R.string.mbps_100));
        TabLayout tabLayout6 = this.tabLayout;
        if (tabLayout6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
            tabLayout6 = null;
        }
        ViewPager2 viewPager4 = this.viewPager;
        if (viewPager4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewpager");
            viewPager4 = null;
        }
        // attach() links tabs and pages in both directions: selecting a tab moves the pager, and
        // swiping selects the tab. Titles come from listOf by position, e.g. page 1 gets the 100
        // Mbps title.
        new TabLayoutMediator(tabLayout6, viewPager4, new TabTitleBinder(listOf)).attach();
    }

    @Override
    public void setupTabs() {
        super.setupTabs();
        // The second page holds the premium lines.
        int hasPremiumLocation = getIntent().getBooleanExtra("key_premium_line", false) ? 1 : 0;
        ViewPager2 viewPager2 = this.viewPager;
        TabLayout tabLayout2 = null;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewpager");
            viewPager2 = null;
        }
        // true maps to index 1 and false to 0. Passing false as the second argument jumps straight
        // to that page without a smooth-scroll animation.
        viewPager2.setCurrentItem(hasPremiumLocation, false);
        TabLayout tabLayout3 = this.tabLayout;
        if (tabLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTabLayout");
        } else {
            tabLayout2 = tabLayout3;
        }
        // From here on, each tab selection sends a select_speed_tab click event.
        tabLayout2.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) new TabSelectListener());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the flag under key_premium_line, the same key setupTabs reads with a default of
         * false, so an intent built without this extra opens the first page.
         */
        public final Intent createIntent(Context context, boolean hasPremiumLocation) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, DSLocationActivity.class);
            intent.putExtra("key_premium_line", hasPremiumLocation);
            return intent;
        }
    }
}
