package com.solrivex.deershield.ui.location;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivex.deershield.pricing.PageNavigator;
import com.solrivex.vpn.connect.ConnectData;

import deershield.vpn.security.applock.R;

import kotlin.Unit;

/**
 * One page of the location screen: the free or the premium servers, grouped by country, the one
 * in use checked. Choosing a server connects to it and closes the screen; a premium server without
 * premium or reward time opens the premium page first, and is connected on return once premium.
 */
public final class LocationSelectFragment extends HiltBaseFragment {
    private static final String KEY_PREMIUM_LINE = "key_premium_line";
    private final LocationListAdapter adapter = new LocationListAdapter();
    private LocationSelectViewModel viewModel;
    /** The server last chosen, and whether it waits for the return from the premium page. */
    private ConnectData chosen;
    private boolean waitingForPremium;

    public static LocationSelectFragment newInstance(boolean premium) {
        LocationSelectFragment fragment = new LocationSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_PREMIUM_LINE, premium);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isPremium() {
        Bundle args = getArguments();
        return args != null && args.getBoolean(KEY_PREMIUM_LINE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_location_select;
    }

    @Override
    public void initViews(View rootView) {
        viewModel = new ViewModelProvider(this).get(LocationSelectViewModel.class);
        getLifecycle().addObserver(viewModel);
        RecyclerView list = rootView.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter.setOnItemClickListener((a, view, position) -> {
            LocationSelectData item = adapter.getItem(position);
            if (item != null && !item.isHead() && item.getConnectData() != null) {
                chosen = item.getConnectData();
                viewModel.connect(chosen);
            }
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        viewModel.loadData(isPremium());
    }

    @Override
    public void initObservers(View rootView) {
        viewModel.getListData().observe(this, data -> {
            adapter.setData(data.getList());
            adapter.setSelectedItem(data.getCurrent());
        });
        viewModel.getConnectResult().observe(this, done -> requireActivity().finish());
        viewModel.getPendingConnect().observe(this, pending -> {
            waitingForPremium = true;
            PageNavigator.openPricing(requireActivity(), "ip_select", "pay");
        });
        viewModel.getResumeFlag().observe(this, premium -> {
            if (waitingForPremium) {
                waitingForPremium = false;
                if (premium) {
                    viewModel.connect(chosen);
                }
            }
        });
    }
}
