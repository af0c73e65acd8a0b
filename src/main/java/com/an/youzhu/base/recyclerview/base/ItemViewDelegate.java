/*
 * Contract for one list row type, made up of a layout id, a per-item type test and a bind step.
 */
package com.an.youzhu.base.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
