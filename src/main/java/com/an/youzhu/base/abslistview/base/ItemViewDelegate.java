package com.an.youzhu.base.abslistview.base;

import com.an.youzhu.base.abslistview.ViewHolder;

/**
 * item适配器代理类
 * @param <T>
 */
public interface ItemViewDelegate<T>{
    /**
     * 获取当前下标对应的itemViewLayout的layoutId
     * @return layoutId
     */
    int getItemViewLayoutId();


    /**
     * 判断是否能对该下标进行处理
     * @param item
     * @param position
     * @return
     */
    boolean isForViewType(T item,int position);

    /**
     * 对集合中的item对象做业务逻辑操作
     * @param holder
     * @param t
     * @param position
     */
    void convert(ViewHolder holder, T t,int position);
}
