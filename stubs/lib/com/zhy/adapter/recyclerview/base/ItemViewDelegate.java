package com.zhy.adapter.recyclerview.base;

/**
 * Stand-in for baseAdapter's ItemViewDelegate: one row type of a MultiItemTypeAdapter.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
