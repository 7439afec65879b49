/*
 * Adds list operations over BaseQuickAdapter's backing list: replacing it with a full reset,
 * appending one item, and reading an item by index.
 */
package com.solrivex.resources.holder.adapter;

import androidx.annotation.Nullable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 BaseQuickAdapter 基础上补充常见的集合操作与刷新逻辑。
 */
public abstract class DataAdapter<Data> extends BaseQuickAdapter<Data> {

    public final void setData(List<? extends Data> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        getData().clear();
        getData().addAll(new ArrayList<Data>(list));
        reset();
    }

    public final void addData(Data data) {
        getData().add(data);
        notifyItemInserted(toAdapterPosition(getDataCount()));
        refreshIfNeeded(1);
    }

    @Nullable
    public final Data getItem(int position) {
        // Out-of-range indexes give null instead of throwing.
        return CollectionsKt.getOrNull(getData(), position);
    }

    private void refreshIfNeeded(int i) {
        // Exactly one item after an add means the list was empty, so the empty layout, header and
        // footer may change and every row is refreshed.
        if (getData().size() == i) {
            notifyDataSetChanged();
        }
    }
}
