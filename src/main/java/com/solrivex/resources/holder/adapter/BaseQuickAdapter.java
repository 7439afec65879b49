/*
 * Adapts a data list for a RecyclerView and surrounds it with optional rows in this order: a
 * header, then either an empty-layout row or the data rows, then a footer, and a load-more row
 * when data rows are shown. Reserved view types 70000 to 70003 mark the header, load-more, footer
 * and empty rows. getItemViewType maps each position to one of these or to getItemType,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes data rows to the
 * subclass's convert with the header offset removed. Item clicks travel from the holder's handler
 * through ItemClickCallback to onItemClick and the registered listener. The load-more module is
 * created lazily and told of every bound position.
 */
package com.solrivex.resources.holder.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrivex.resources.holder.BaseViewHolder;
import com.solrivex.resources.holder.BoolToInt;
import com.solrivex.resources.holder.loadmore.LoadMoreModule;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多类型、头尾视图与加载更多的通用适配器基类。
 */
public abstract class BaseQuickAdapter<Data> extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Data> data;

    /**
     * Container created once by getHeaderLayout; it holds headerView and is itself the view used
     * for the header row.
     */
    private LinearLayout headerLayout;
    private View headerView;
    private View footerView;
    private View emptyView;
    private final Lazy<LoadMoreModule> loadMoreModule;
    /**
     * When false, showing the empty layout hides the header; when true the header stays.
     * footerAlwaysShow does the same for the footer.
     */
    private boolean headerAlwaysShow;
    private boolean footerAlwaysShow;
    private boolean fullSpanEnabled;
    private RecyclerView recyclerView;
    private Function3<? super BaseQuickAdapter<Data>, ? super View, ? super Integer, Unit> onItemClickListener;

    public BaseQuickAdapter() {
        this.data = new ArrayList<>();
        this.loadMoreModule = LazyKt.lazy(new LoadMoreProvider());
    }

    /**
     * 将 position 转换回真实 data 下标，扣除头部占位。
     */
    private int toDataPosition(int position) {
        // Example: with a header shown, adapter position 3 maps to data index 2; without one the
        // position is returned unchanged.
        return position - BoolToInt.toInt(isHeaderShown());
    }

    /**
     * 将视图从原父布局中移除后包装为 ViewHolder。
     */
    private BaseViewHolder createHolder(View view) {
        // A View may have only one parent, so a header, footer or empty view still attached to an
        // earlier parent is detached first; adding it to the list again would otherwise throw.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return new BaseViewHolder(view);
    }

    public final int getDataCount() {
        return data.size();
    }

    /**
     * 数据项数加上头部占位与空布局占位。
     */
    public final int getTotalCount() {
        return data.size()//头部，再加空布局占位
                + BoolToInt.toInt(isHeaderShown())
                + BoolToInt.toInt(isEmptyLayoutShown());
    }

    protected final List<Data> getData() {
        return data;
    }

    protected final int toAdapterPosition(int position) {
        return position + BoolToInt.toInt(isHeaderShown());
    }

    public final LoadMoreModule getLoadMoreModule() {
        return loadMoreModule.getValue();
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Calls the load-more module's beforeReset and afterReset around a full refresh;
     * DataAdapter.setData relies on this after replacing the list.
     */
    public void reset() {
        getLoadMoreModule().beforeReset();
        super.notifyDataSetChanged();
        getLoadMoreModule().afterReset();
    }

    public abstract void convert(BaseViewHolder baseViewHolder, int i);

    public int getSpanSize(int position) {
        return 1;
    }

    private boolean isFooterShown() {
        return footerView != null && (footerAlwaysShow || !isEmptyLayoutShown());
    }

    private boolean isLoadMoreEnabled() {
        return getLoadMoreModule().hasLoadMoreView();
    }

    private boolean isEmptyLayoutShown() {
        return emptyView != null && data.isEmpty();
    }

    private boolean isHeaderShown() {
        return headerView != null && (headerAlwaysShow || !isEmptyLayoutShown());
    }

    public int getGridSpan(int position, int spanCount) {
        // Reserved rows always take the whole row; data rows ask getSpanSize with the header
        // offset removed, e.g. with a header, position 4 asks for data index 3.
        if (fullSpanEnabled || isSpecialType(position)) {
            return spanCount;
        }
        return getSpanSize(isHeaderShown() ? position - 1 : position);
    }

    private boolean isSpecialType(int position) {
        int itemType = getItemViewType(position);
        // True for header, load-more, footer and empty rows; any type from getItemType inside
        // 70000 to 70003 is treated as reserved too.
        return 70000 <= itemType && 70003 >= itemType;
    }

    @Override
    public int getItemCount() {
        int count = BoolToInt.toInt(isHeaderShown()) + BoolToInt.toInt(isFooterShown());
        // While the empty layout shows, data and load-more rows are not counted, so the total is
        // header + footer + 1. Otherwise, e.g. a header, 3 items, a footer and a load-more view
        // give 1 + 1 + 3 + 1 = 6.
        return isEmptyLayoutShown() ? count + 1 : count + data.size() + (isLoadMoreEnabled() ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        // Every bound position, reserved or data, is reported to the load-more module before
        // anything else.
        getLoadMoreModule().onBindPosition(position);

        // Of the reserved rows only the load-more row has content to bind, drawn from the module's
        // current status; header, footer and empty rows come prebuilt.
        if (isSpecialType(position)) {
            if (getItemViewType(position) == 70001) {
                getLoadMoreModule().getLoadMoreView().convert(baseViewHolder, getLoadMoreModule().getLoadMoreStatus());
                return;
            }
            return;
        }
        convert(baseViewHolder, isHeaderShown() ? position - 1 : position);
    }

    public abstract BaseViewHolder createDefaultViewHolder(ViewGroup viewGroup, int i);

    public void onItemClick(View view, boolean isRoot, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Only clicks on the item's root reach the listener; clicks on registered child views stop
        // here.
        if (!isRoot) return;
        Function3<? super BaseQuickAdapter<Data>, ? super View, ? super Integer, Unit> listener = this.onItemClickListener;
        if (listener != null) {
            listener.invoke(this, view, position);
        }
    }

    public void onItemLongClick(View view, boolean isRoot, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    /**
     * 创建 ViewHolder：根据布局类型返回头布局/底布局/空布局/加载更多布局，默认交由子类自定义。
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// 创建对应类型的 ViewHolder
        Intrinsics.checkNotNullParameter(parent, "parent");
        BaseViewHolder holder;
        View view;
        // Header, footer and empty types reuse the single stored view, replaced by a blank View
        // when it is null; the load-more type gets a fresh view from the module.
        switch (viewType) {
            case 70000:
                view = headerLayout;
                break;
            case 70001:
                holder = this.createHolder(getLoadMoreModule().getLoadMoreView().createView(parent));
                getLoadMoreModule().setupViewHolder(holder);
                return holder;
            case 70002:
                view = footerView;
                break;
            case 70003:
                view = emptyView;
                break;
            default:
                holder = this.createDefaultViewHolder(parent, viewType);
                // Data holders get the click callbacks, but the root listener is registered only
                // if setOnItemClickListener was called before this holder was created; the
                // one-null array adds no child listeners.
                holder.setClickHandler(new ItemClickCallback());

                holder.setLongClickHandler(new ItemLongClickCallback());
                if (onItemClickListener != null) {
                    holder.setClickListeners(true, new View[]{null});
                }
                return holder;
        }
        holder = this.createHolder(ensureView(view));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0;
        // Example with a header, 3 items, a footer and a load-more view: position 0 is 70000, 1 to
        // 3 are data, 4 is the footer 70002 and 5 is 70001.
        if (isHeaderShown() && position == 0) {
            return 70000;
        }
        index += BoolToInt.toInt(isHeaderShown());
        if (isEmptyLayoutShown() && position == index) {
            return 70003;
        }
        index += BoolToInt.toInt(isEmptyLayoutShown());
        int itemRelative = position - index;
        int dataSize = data.size();

        if (itemRelative < 0 || dataSize <= itemRelative) {// 超出数据区间时，依次判断底部与加载更多
            int bound = index + data.size();

            if (isFooterShown() && position == bound) {
                return 70002;
            }

            index = bound + BoolToInt.toInt(isFooterShown());

            if (isLoadMoreEnabled() && position == index) {
                return 70001;
            }

        } else return getItemType(itemRelative);

        // Positions past every shown row fall through to 79999.
        return 79999;
    }

    public int getItemType(int position) {
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager;

        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Only grid layouts get a span lookup; the span count is read on each call, so a later
        // span change is honoured.
        if ((layoutManager = recyclerView.getLayoutManager())
                instanceof GridLayoutManager) {
            GridLayoutManager layoutManager2 = (GridLayoutManager) layoutManager;

            layoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getGridSpan(position, ((GridLayoutManager) layoutManager).getSpanCount());
                }
            });
        }
        this.recyclerView = recyclerView;
    }

    public final boolean hasData() {
        return getDataCount() > 0;
    }

    private View ensureView(View view) {
        return view == null ? new View(this.recyclerView != null ? recyclerView.getContext() : null) : view;
    }

    private LinearLayout getHeaderLayout() {
        LinearLayout layout = this.headerLayout;
        if (layout != null) {
            return layout;
        }
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT; they apply only if the layout
        // has no params yet.
        LinearLayout linearLayout = new LinearLayout(this.recyclerView != null ? recyclerView.getContext() : null);
        this.headerLayout = linearLayout;
        setDefLayoutParams(linearLayout, new RecyclerView.LayoutParams(-1, -2));
        return linearLayout;
    }

    public final void setHeaderView(View view) {
        // Ignored until the adapter is attached to a RecyclerView, and when the same view is set
        // again; otherwise the container is emptied, the new header is added, and all rows are
        // refreshed. Passing null leaves the container empty.
        if (recyclerView != null && !Intrinsics.areEqual(headerView, view)) {
            headerView = view;
            getHeaderLayout().removeAllViews();
            View it = headerView;
            if (it != null) {
                setHeadFootLayoutParams(it, new LinearLayout.LayoutParams(-1, -2));
                getHeaderLayout().addView(it);
            }
            notifyDataSetChanged();
        }
    }

    public final void setOnItemClickListener(
            Function3<? super BaseQuickAdapter<Data>, ? super View, ? super Integer, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.onItemClickListener = onItemClick;
    }

    private void setDefLayoutParams(View view, RecyclerView.LayoutParams layoutParams) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(layoutParams);
        }
    }

    private void setHeadFootLayoutParams(View view, LinearLayout.LayoutParams layoutParams) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(layoutParams);
        }
    }


    private final class ItemClickCallback extends Lambda implements Function3 {


        ItemClickCallback() {
            super(3);
        }

        public final void handle(View view, boolean isRoot, BaseViewHolder baseQuickViewHolder) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(baseQuickViewHolder, "baseQuickViewHolder");
            int position = baseQuickViewHolder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder has no current position,
            // such as during removal; such clicks are dropped.
            if (position == -1) return;
            BaseQuickAdapter<Data> adapter = BaseQuickAdapter.this;
            adapter.onItemClick(view, isRoot, adapter.toDataPosition(position));
        }

        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            this.handle((View) o1, ((Boolean) o2).booleanValue(), (BaseViewHolder) o3);
            return Unit.INSTANCE;
        }


    }


    private final class ItemLongClickCallback extends Lambda implements Function3 {

        public final void handle(View view, boolean isRoot, BaseViewHolder baseQuickViewHolder) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(baseQuickViewHolder, "baseQuickViewHolder");
            int position = baseQuickViewHolder.getAdapterPosition();
            if (position == -1) return;
            BaseQuickAdapter<Data> adapter = BaseQuickAdapter.this;
            adapter.onItemLongClick(view, isRoot, adapter.toDataPosition(position));
        }

        @Override
        public Object invoke(Object o1, Object o2, Object o3) {
            this.handle((View) o1, ((Boolean) o2).booleanValue(), (BaseViewHolder) o3);
            return Unit.INSTANCE;
        }

        ItemLongClickCallback() {
            super(3);
        }
    }


    private final class LoadMoreProvider extends Lambda<LoadMoreModule> implements Function0<LoadMoreModule> {

        LoadMoreProvider() {
            super(0);
        }

        @Override
        public final LoadMoreModule invoke() {
            // Runs once, on the first getLoadMoreModule call, which getItemCount already triggers
            // through isLoadMoreEnabled.
            return new LoadMoreModule(BaseQuickAdapter.this);
        }
    }

}
