/*
 * Shows one subscription plan per ViewPager page, built from a list of SkuDetails, and keeps every
 * plan price at one shared font size. setData stores the list and resets the fitting state.
 * instantiateItem inflates a page, fills it through bindPage and bindPlanViews, records it in
 * pageViews and calls scheduleTextFit. Each bind appends its price text to priceTexts, and the
 * first bind copies the price TextView's paint. Once every item has a price, a posted task shrinks
 * textSize until the widest price fits and pushes that size to all live pages. The selected page
 * gets a stroke, changed through setSelectedPosition.
 */
package com.solrivex.deershield.ui.pay;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.billingclient.api.SkuDetails;
import com.solrivex.deershield.pricing.PriceFormatter;
import com.solrivex.resources.util.DimenUtils;
import com.solrivex.resources.widget.shape.RoundLinearLayout;
import com.solrivex.tool.util.LaunchCounter;

import deershield.vpn.security.applock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 会员订阅 ViewPager 商品适配器
 */
public final class PremiumPagerAdapter extends PagerAdapter {
    /** 当前选中的位置，用于显示边框 */
    private int selectedPosition = 0;
    /**
     * Pages currently attached to the ViewPager, keyed by position; added in instantiateItem and
     * removed in destroyItem, so border refreshes and size updates reach only live pages.
     */
    private HashMap<Integer, View> pageViews = new HashMap<>();
    /**
     * Items in page order; the item at index 0 is the baseline that every other page's savings
     * text is computed against.
     */
    private ArrayList<SkuDetails> dataList = new ArrayList<>();
    /** 页面点击回调 */
    private Function1<? super Integer, Unit> pageClickListener;
    /** 收集所有价格文本，用于找到最长的进行缩放 */
    private ArrayList<String> priceTexts = new ArrayList<>();
    /** 可用的 TextPaint，用于测量文本宽度 */
    private TextPaint textPaint;
    /** 共享的字体大小，所有 TextView 使用相同大小 */
    private float textSize = 32f;

    /**
     * Applies the shared textSize to the price view of each live page; pages instantiated later
     * receive it in bindPlanViews instead.
     */
    private void updateTextSizes() {
        for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
            TextView tvMoney = entry.getValue().findViewById(R.id.tv_money);
            tvMoney.setTextSize(textSize);
        }
    }

    /**
     * 设置数据
     * @param newData SKU 列表
     */
    public final void setData(List<? extends SkuDetails> newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        this.dataList.clear();
        this.dataList.addAll(newData);
        // Clearing prices, paint and size together restarts fitting: scheduleTextFit waits again
        // until there is one price per item and the size is back at 32.
        priceTexts.clear();
        textPaint = null;
        textSize = 32f;
        notifyDataSetChanged();
    }

    /**
     * 设置选中位置，并刷新边框
     * @param position 当前选中的位置
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Only pages held in pageViews are restroked now; pages created later get the right stroke
        // from bindPage.
        refreshSelectionBorders();
    }

    /**
     * 设置页面点击回调
     * @param listener 点击监听器
     */
    public final void setOnPageClickListener(Function1<? super Integer, Unit> listener) {
        this.pageClickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Dropping the entry keeps pageViews limited to attached pages.
        pageViews.remove(position);
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached by addView below; the page view itself is
        // returned as the page key, which isViewFromObject compares by equality.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_vp_premium, null);
        bindPage(position, view);
        container.addView(view);
        pageViews.put(position, view);
        // Called after binding, so this page's price is already in priceTexts when the
        // completeness check runs.
        scheduleTextFit(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return Intrinsics.areEqual(view, object);
    }

    /**
     * 绑定页面数据
     */
    private void bindPage(final int position, View view) {
        updateSelectionBorder(position, view);

        // The subscription period is parsed once; its third element is the count handed to
        // formatMonthlyPrice and discountPercent on the regular-price path.
        final SkuDetails data = dataList.get(position);
        PriceFormatter priceFormatter = PriceFormatter.instance;
        String subscriptionPeriod = data.getSubscriptionPeriod();
        Intrinsics.checkNotNullExpressionValue(subscriptionPeriod, "data.subscriptionPeriod");
        int[] period = priceFormatter.parsePeriod(subscriptionPeriod);

        TextView tvTime = view.findViewById(R.id.tv_time);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        tvTime.setText(priceFormatter.formatPeriodLabel(context, period));

        TextView tvCost = view.findViewById(R.id.tv_cost);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "view.context");
        tvCost.setText(priceFormatter.formatTotalCost(context2, data.getPrice(), period));

        String save = null;
        String money;
        String per;
        String introPeriod = data.getIntroductoryPricePeriod();
        Intrinsics.checkNotNullExpressionValue(introPeriod, "data.introductoryPricePeriod");
        // The introductory price is shown only when the SKU has a non-blank intro period, a
        // positive intro amount, and LaunchCounter reports disabled; otherwise the regular price
        // is used.
        if (!StringsKt.isBlank(introPeriod) && data.getIntroductoryPriceAmountMicros() > 0
                && !LaunchCounter.INSTANCE.isEnabled()) {
            String introPeriod2 = data.getIntroductoryPricePeriod();
            Intrinsics.checkNotNullExpressionValue(introPeriod2, "data.introductoryPricePeriod");
            // On the intro path the count comes from the intro period, not the subscription
            // period, and it also selects the plural form of the per text.
            int subPeriodValue = priceFormatter.parsePeriod(introPeriod2)[2];
            Context context3 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "view.context");
            String formattedOfferCost = data.getPriceCurrencyCode();
            Intrinsics.checkNotNullExpressionValue(formattedOfferCost, "data.priceCurrencyCode");
            money = priceFormatter.formatMonthlyPrice(context3, formattedOfferCost, data.getIntroductoryPriceAmountMicros(), subPeriodValue);
            Context context4 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context4, "view.context");
            per = context4.getResources().getQuantityString(R.plurals.introductory_month_cost, subPeriodValue, subPeriodValue);
            Intrinsics.checkNotNullExpressionValue(per, "view.context.resources.g…], subscriptionPeriod[2])");
            // Page 0 never gets a savings line (save stays null, so tv_save is hidden); other
            // pages compare against the regular price of item 0.
            if (position != 0) {
                Context context5 = view.getContext();
                Object[] objArr5 = new Object[1];
                SkuDetails skuDetails5 = dataList.get(0);
                Intrinsics.checkNotNullExpressionValue(skuDetails5, "dataList[0]");
                objArr5[0] = priceFormatter.discountPercent(skuDetails5.getPriceAmountMicros(), data.getIntroductoryPriceAmountMicros(), subPeriodValue);
                save = context5.getString(R.string.premium_save, objArr5);
            }
        } else {
            Context context6 = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context6, "view.context");
            String formattedMoney = data.getPriceCurrencyCode();
            Intrinsics.checkNotNullExpressionValue(formattedMoney, "data.priceCurrencyCode");
            money = priceFormatter.formatMonthlyPrice(context6, formattedMoney, data.getPriceAmountMicros(), period[2]);
            per = view.getContext().getString(R.string.per_month);
            Intrinsics.checkNotNullExpressionValue(per, "view.context.getString(R.string.per_month)");
            if (position != 0) {
                Context context7 = view.getContext();
                Object[] objArr5 = new Object[1];
                SkuDetails skuDetails6 = dataList.get(0);
                Intrinsics.checkNotNullExpressionValue(skuDetails6, "dataList[0]");
                objArr5[0] = priceFormatter.discountPercent(skuDetails6.getPriceAmountMicros(), data.getPriceAmountMicros(), period[2]);
                save = context7.getString(R.string.premium_save, objArr5);
            }
        }
        bindPlanViews(view, money, save, per);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // The listener is read at click time, so a listener set after pages exist still
                // receives clicks; nothing happens while it is null.
                Function1<Integer, Unit> listener = getOnPageClickListener();
                if (listener != null) {
                    listener.invoke(position);
                }
            }
        });
    }

    private void scheduleTextFit(View rootView) {
        TextPaint paint = this.textPaint;
        if (paint == null) {
            return;
        }
        // Fitting waits until every item has contributed its price, so in practice the last page
        // to bind triggers it; a count mismatch in either direction skips fitting.
        if (priceTexts.size() != getCount()) {
            return;
        }
        // Once the size has been lowered from 32, later page instantiations do not refit.
        if (this.textSize != 32f) {
            return;
        }

        rootView.post(new Runnable() {
            @Override
            public final void run() {
                // If the page has not been laid out yet, the task returns without retrying, so the
                // size stays as it was.
                if (rootView.getWidth() == 0) {
                    return;
                }
                applyTextSizeToAll(rootView, paint);
                updateTextSizes();
            }
        });
    }

    private void applyTextSizeToAll(View rootView, TextPaint paint) {
        DimenUtils dimenUtils = DimenUtils.INSTANCE;
        Context context = rootView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "rootView.context");
        // The paint is set to the current size in pixels before measuring, since the copied paint
        // may hold a different size.
        paint.setTextSize(dimenUtils.spToPx(context, this.textSize));
        // textSize is shared and only decreases, so each text starts from the size left by the
        // previous one and the final value fits the widest price.
        for (String text : this.priceTexts) {
            shrinkTextToFit(rootView, paint, text);
        }
    }

    /**
     * 缩小字体直到文本宽度能放下
     */
    private float shrinkTextToFit(View rootView, TextPaint paint, String text) {
        float textLen = paint.measureText(text);
        int width = rootView.getWidth();
        DimenUtils dimenUtils = DimenUtils.INSTANCE;
        Context context = rootView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "rootView.context");
        int i = width - dimenUtils.dpToPx(context, 40.0f);

        // Stops when the available width (page width minus 40dp) is not positive, the size has
        // reached 12 sp, or the text fits. Example: with 300 px available and a text measuring 330
        // px at 32 sp, the size drops to 31 sp, the text is remeasured, and this repeats until it
        // measures at most 300 px or 12 sp is reached.
        if ((i <= 0) || (textSize <= 12f) || (textLen <= i)) {
            return textSize;
        }
        textSize += -1.0f;

        Context context2 = rootView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "rootView.context");
        paint.setTextSize(dimenUtils.spToPx(context2, textSize));

        return shrinkTextToFit(rootView, paint, text);
    }

    /**
     * 绑定订阅数据到列表项视图
     *
     * @param view     列表项视图（item_vp_premium）
     * @param money    格式化后的费用
     * @param save     节省提示文本
     * @param duration 标题文本
     */
    private void bindPlanViews(View view, String money, String save, String duration) {
        TextView tvSave = view.findViewById(R.id.tv_save);
        // The savings label is shown only for non-null, non-blank text.
        tvSave.setVisibility(!((save == null) || StringsKt.isBlank(save)) ? View.VISIBLE : View.GONE);
        tvSave.setText(save);

        TextView tvMoney = view.findViewById(R.id.tv_money);

        // Every bind appends one entry, so priceTexts grows with each instantiated page until
        // setData clears it.
        priceTexts.add(money);
        tvMoney.setText(money);
        // Only the first bound page's price paint is copied; it serves as the measuring template
        // for all prices.
        if (this.textPaint == null) {
            TextPaint pager = new TextPaint();
            pager.set(tvMoney.getPaint());
            this.textPaint = pager;
        }
        tvMoney.setTextSize(textSize);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(duration);
    }

    /**
     * 获取当前选中项的 SKU
     * @return 当前选中的 SKU，不存在时为 null
     */
    public final SkuDetails getSelectedSku() {
        // Returns null when selectedPosition is beyond the list, for example before setData or
        // after a shorter list replaces a longer one.
        return dataList.size() > selectedPosition ?
            dataList.get(selectedPosition) : null;
    }

    /**
     * 获取页面点击回调
     * @return 点击监听器
     */
    public final Function1<Integer, Unit> getOnPageClickListener() {
        return (Function1<Integer, Unit>) pageClickListener;
    }

    /**
     * 更新选中 item 的边框宽度
     */
    private void updateSelectionBorder(int position, View view) {
        RoundLinearLayout content = view.findViewById(R.id.content);

        // The selected page gets a 0.5dp stroke and every other page none.
        int targetStrokeWidth = (selectedPosition == position) ? DimenUtils.INSTANCE.dpToPx(view.getContext(), 0.5f) : 0;

        content.getDelegate().setStrokeWidth(targetStrokeWidth);
    }

    /**
     * 刷新所有页面的边框
     */
    private void refreshSelectionBorders() {
        for (Map.Entry<Integer, View> entry : pageViews.entrySet()) {
            int pos = entry.getKey();
            View view = entry.getValue();
            updateSelectionBorder(pos, view);
        }
    }
}
