/*
 * Wraps a RecyclerView item view and caches child views found by id in a SparseArray, so later
 * lookups skip the view-tree search. The chained setters fetch a child through findViewOrThrow and
 * update it. Click wiring takes two steps: setClickHandler stores a handler, then
 * setClickListeners attaches one shared listener to the root and any given children. Once a
 * handler is set, each click reports the clicked view, whether it was the root, and this holder.
 * The context is read lazily from the root view on first use.
 */
package com.solrivex.resources.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * 通用 RecyclerView.ViewHolder 包装：
 * - 轻量缓存子 View，避免重复 findViewById；
 * - 集中管理点击事件回调；
 * - 提供常用的 fluent API，减少业务代码模板量。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    /**
     * Resolved once, on the first getContext2 call, from the root view's context.
     */
    private final Lazy<Context> lazyContext;
    /**
     * Keyed by view id; only successful lookups are stored, so a missing id is searched again on
     * every call.
     */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /**
     * 单击事件回调；adapter 会通过它得知具体命中的视图和 ViewHolder。
     */
    private Function3<? super View, ? super Boolean, ? super BaseViewHolder, Unit> clickHandler;
    /**
     * 长按事件回调，目前仅保留扩展点。
     */
    private Function3<? super View, ? super Boolean, ? super BaseViewHolder, Unit> longClickHandler;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        lazyContext = LazyKt.lazy(new Function0<Context>() {
            @Override
            public final Context invoke() {
                return BaseViewHolder.this.resolveView().getContext();
            }
        });
    }

    /**
     * 通过 id 获取并缓存子视图；找不到时抛异常以暴露布局错误。
     */
    public <T extends View> T findViewOrThrow(int id) {
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
        // own assignment, not here.
        T view = (T) findViewById(id);
        if (view != null) return view;
        throw new IllegalStateException("No view found with id " + id);
    }

    public final BaseViewHolder setClickListeners(boolean root, View... views) {
        Intrinsics.checkNotNullParameter(views, "views");
        // One listener serves every registered view; it reads clickHandler at click time, so a
        // handler set after registration is still used, and clicks before any handler is set are
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function3<? super View, ? super Boolean, ? super BaseViewHolder, Unit> handler = BaseViewHolder.this.clickHandler;
                if (handler != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "it");// 携带原始视图、是否根布局以及自身引用，方便外部精确判断。
                    handler.invoke(view, Intrinsics.areEqual(view, resolveView()),
                            BaseViewHolder.this);
                }
            }
        };
        if (root) {
            resolveView().setOnClickListener(listener);
        }
        // Null entries are skipped, so passing a single null registers only the root when root is
        // true.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        return this;
    }

    public final Context getContext2() {
        return lazyContext.getValue();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 优先从缓存返回，未命中时回退到 itemView 的查找。
     */
    @Nullable
    public <T extends View> T findViewById(int id) {
        T view = (T) viewCache.get(id);
        if (view == null && (view = (T) itemView.findViewById(id)) != null) viewCache.put(id, view);
        return view;
    }

    public final BaseViewHolder setImageResource2(int id, int resId) {
        ImageView it = (ImageView) findViewOrThrow(id);
        it.setImageResource(resId);
        return this;
    }

    public final void setClickHandler(Function3<? super View, ? super Boolean, ? super BaseViewHolder, Unit> function3) {
        this.clickHandler = function3;
    }

    public final void setLongClickHandler(Function3<? super View, ? super Boolean, ? super BaseViewHolder, Unit> function3) {
        this.longClickHandler = function3;
    }

    public final BaseViewHolder setText2(int id, CharSequence text) {
        TextView view = (TextView) findViewOrThrow(id);
        view.setText(text);
        return this;
    }

    public final BaseViewHolder setTextColor2(int id, int color) {
        TextView view = (TextView) findViewOrThrow(id);
        view.setTextColor(color);
        return this;
    }

    public final BaseViewHolder setVisible(int id, boolean visible) {
        // Hidden views use INVISIBLE, so they keep their layout space instead of collapsing as
        // GONE would.
        findViewOrThrow(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    private View resolveView() {
        return getRootView();
    }
}
