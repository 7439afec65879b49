package com.solrivex.resources.holder.loadmore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solrivex.resources.holder.BaseViewHolder;
import com.solrivex.resources.holder.adapter.BaseQuickAdapter;

/**
 * The load-more row of a BaseQuickAdapter. No caller turns load-more on, so the adapter shows no
 * load-more row; the row, when shown, is a progress bar that is visible while loading.
 */
public final class LoadMoreModule {
    public enum LoadMoreStatus { Complete, Loading, Fail, End }

    private final LoadMoreView loadMoreView = new LoadMoreView();
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.Complete;

    public LoadMoreModule(BaseQuickAdapter<?> adapter) {
    }

    public boolean hasLoadMoreView() {
        return false;
    }

    public void beforeReset() {
    }

    /** A reset list starts again from the complete state. */
    public void afterReset() {
        loadMoreStatus = LoadMoreStatus.Complete;
    }

    public void onBindPosition(int position) {
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setupViewHolder(BaseViewHolder holder) {
    }

    public static final class LoadMoreView {
        public View createView(ViewGroup parent) {
            return new ProgressBar(parent.getContext());
        }

        public void convert(BaseViewHolder holder, LoadMoreStatus status) {
            holder.itemView.setVisibility(status == LoadMoreStatus.Loading ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
