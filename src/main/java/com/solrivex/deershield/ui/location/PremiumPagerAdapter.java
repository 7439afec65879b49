package com.solrivex.deershield.ui.location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The location screen's pages (ViewPager2), in the order of its tabs: page 0 lists the free
 * servers ("3 Mbps"), page 1 the premium ones ("100 Mbps"). Not the premium page's plan pager
 * (ui.pay), which is a ViewPager-v1 adapter.
 */
public final class PremiumPagerAdapter extends FragmentStateAdapter {

    public PremiumPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Fragment createFragment(int position) {
        return LocationSelectFragment.newInstance(position == 1);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
