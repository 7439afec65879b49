/*
 * Wires PremiumViewModel to the purchase page's views: initViews builds the model and registers it
 * as a lifecycle observer, initListeners feeds pager swipes and plan taps back into it and starts
 * a purchase for the selected plan, and initObservers renders each LiveData the model publishes.
 * The pager's page and the model's page stay in step both ways: swipes reach the model as a page
 * change listener, and the model's page value moves the pager and the adapter's highlight.
 * initFromIntent is called last, once every observer is attached.
 */
package com.solrivex.deershield.ui.pay;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;
import com.solrivex.resources.widget.prompt.ToastUtils;

import deershield.vpn.security.applock.R;

import kotlin.Unit;

/**
 * The premium purchase page: what premium includes, the plans in a pager with their prices, buy
 * and restore. PremiumViewModel does the billing; it is opened with "position_source" and
 * "ip_type" extras (PageNavigator.openPricing).
 */
public final class DSPayPremiumActivity extends Hilt_DSPayPremiumActivity {
    /**
     * The ui.pay PremiumPagerAdapter that shows the plans, not the location screen's adapter of
     * the same name.
     */
    private final PremiumPagerAdapter adapter = new PremiumPagerAdapter();
    private PremiumViewModel viewModel;
    private ViewPager viewPager;
    private LinearLayout includeLayout;
    private TextView restoreNote;
    private TextView buyButton;
    private View loading;

    @Override
    public int getTitleRes() {
        return R.string.premium_title;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_pay_premium);
    }

    @Override
    public void initViews() {
        super.initViews();
        viewModel = new ViewModelProvider(this).get(PremiumViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewPager = findViewById(R.id.vp_premium);
        viewPager.setAdapter(adapter);
        includeLayout = findViewById(R.id.layout_premium_include);
        restoreNote = findViewById(R.id.tv_restore_note);
        // the restore word in the note is a clickable span
        restoreNote.setMovementMethod(LinkMovementMethod.getInstance());
        buyButton = findViewById(R.id.btn_buy);
        loading = findViewById(R.id.progress_loading);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The view model is itself a ViewPager page change listener, which is how swipes reach it.
        viewPager.addOnPageChangeListener(viewModel);
        // Tapping a plan moves the pager to it, and the pager then reports the new page to the
        // model.
        adapter.setOnPageClickListener(position -> {
            viewPager.setCurrentItem(position);
            return Unit.INSTANCE;
        });
        buyButton.setOnClickListener(v -> {
            SkuDetails sku = adapter.getSelectedSku();
            // Nothing happens until the adapter has a selected plan.
            if (sku != null) {
                viewModel.launchPurchaseFlow(sku);
            }
        });
    }

    @Override
    public void initObservers() {
        super.initObservers();
        viewModel.getSkuListLiveData().observe(this, items -> {
            // Cleared first, so each emission replaces the rows instead of appending to them.
            includeLayout.removeAllViews();
            for (String item : items) {
                TextView line = new TextView(this);
                line.setText(item);
                line.setTextColor(0xFFE0E0E0);
                includeLayout.addView(line);
            }
        });
        viewModel.getPriceTextLiveData().observe(this, text -> restoreNote.setText(text));
        viewModel.getPremiumSkuLiveData().observe(this, data -> adapter.setData(data.getProductList()));
        viewModel.getPageLiveData().observe(this, page -> {
            adapter.setSelectedPosition(page);
            // Moves the pager only when it shows another page; after a swipe, for example, the
            // pager already shows the page the model echoes back.
            if (viewPager.getCurrentItem() != page) {
                viewPager.setCurrentItem(page);
            }
        });
        viewModel.getLoadingLiveData().observe(this, show -> loading.setVisibility(show ? View.VISIBLE : View.GONE));
        // 0 started, 1 failed, 2 nothing to restore, 3 restored
        viewModel.getRestoreStateLiveData().observe(this, state -> {
            // Only state 0 keeps the spinner; any other value hides it, and a value outside 1 to 3
            // shows no toast.
            loading.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            if (state == 1) {
                ToastUtils.instance.showToastResource(this, R.string.restore_fail);
            } else if (state == 2) {
                ToastUtils.instance.showToastResource(this, R.string.restore_nothing);
            } else if (state == 3) {
                ToastUtils.instance.showToastResource(this, R.string.restore_success);
            }
        });
        // Called only after every observer above is registered.
        viewModel.initFromIntent(getIntent());
    }
}
