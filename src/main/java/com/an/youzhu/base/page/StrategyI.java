/*
 * Paging strategy that keeps the page size unchanged and moves the page index forward by one on
 * each call.
 */
package com.an.youzhu.base.page;

/**
 * 页数递增1的算法
 */

public abstract class StrategyI extends IPageStrategy {

    @Override
    protected int handlePage(int currPageIndex, int pageSize) {
        return pageSize;
    }

    /**
     * Example: a current index of 3 yields 4.
     */
    @Override
    public int handlePageIndex(int currPageIndex) {
        return currPageIndex + 1;
    }
}
