package com.an.youzhu.base.page;

/**
 * Paging state: pages count from 1, ten items a page; the index moves on only after a successful load.
 */
public abstract class IPageStrategy {

    private int pageIndex = 1;
    private int requestIndex = 1;

    public void loadPage(boolean firstPage) {
        requestIndex = firstPage ? 1 : pageIndex;
        load(requestIndex, handlePage(requestIndex, 10));
    }

    public void finishLoad(boolean success) {
        if (success) {
            pageIndex = handlePageIndex(requestIndex);
        }
    }

    public boolean isFirstPage() {
        return requestIndex == 1;
    }

    protected int handlePage(int currPageIndex, int pageSize) {
        return pageSize;
    }

    public int handlePageIndex(int currPageIndex) {
        return currPageIndex + 1;
    }

    public abstract void load(int pageIndex, int pageSize);
}
