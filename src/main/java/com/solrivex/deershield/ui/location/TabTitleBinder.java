/*
 * Names each tab that TabLayoutMediator creates, using a fixed list of titles.
 */
package com.solrivex.deershield.ui.location;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class TabTitleBinder implements TabLayoutMediator.TabConfigurationStrategy {
    final List<String> titles;

    TabTitleBinder(List<String> list) {
        this.titles = list;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int it) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        // The tab at position it gets titles[it]. A pager with more pages than titles throws
        // IndexOutOfBoundsException here.
        tab.setText((CharSequence) this.titles.get(it));
    }
}
