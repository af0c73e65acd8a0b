/*
 * Base for paged list screens: a ListView inside a SmartRefreshLayout, with sticky header and
 * footer slots, on top of inherited page loading. initWidget finds the views, lets subclasses fill
 * the sticky layouts, sets the adapter unless isCustomListView, and hooks pull-to-refresh and
 * load-more. Each of those gestures records mCurrentAction and asks the inherited page to load.
 * The inherited callbacks loadComplete, onDataHasMore and onDataHasNoMore then close the matching
 * animation and set the no-more-data footer, and each successful load refreshes the adapter.
 */
package com.an.youzhu.base.fragment;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.an.youzhu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public abstract class BaseListFragment<T> extends BasePageFragment<T> {

    protected BaseAdapter mAdapter;//列表适配器，需要在initListView里面实例化

    protected ListView mListView;//列表
    protected SmartRefreshLayout smartRefreshLayout;//下拉刷新，加载更多layout
    protected LinearLayout stickyHeaderLayout;//悬浮的头部view
    protected LinearLayout stickeyFooterLayout;


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mListView = $(R.id.listview);
        stickyHeaderLayout = $(R.id.stickeyHeaderLayout);
        stickeyFooterLayout = $(R.id.stickeyFooterLayout);
        smartRefreshLayout = $(R.id.smartRefreshLayout);

        initStickyLayout(stickyHeaderLayout);
        initStickeyFooterLayout(stickeyFooterLayout);
        // A custom list view skips initListView, so mAdapter stays null unless set elsewhere, and
        // onDataSuccessReceived then skips the adapter refresh.
        if (!isCustomListView())
            initListView();//初始化listView
        initPullToRefresh();//初始化下拉刷新
        initLoadMore();//初始化加载更多
    }

    protected void disablePtr() {
        if (smartRefreshLayout != null)
            smartRefreshLayout.setEnableRefresh(false);
    }

    protected void enablePtr() {
        if (smartRefreshLayout != null)
            smartRefreshLayout.setEnableRefresh(true);
    }

    protected void initStickyLayout(LinearLayout stickyHeaderLayout) {
    }

    protected void initStickeyFooterLayout(LinearLayout stickeyFooterLayout) {
    }

    /**
     * Runs initHeaderView before the adapter is set. A null adapter or a missing list view leaves
     * the list without one.
     */
    protected void initListView() {
        if (isInitHeaderView())
            initHeaderView();

        mAdapter = getAdapter();
        if (mAdapter != null && mListView != null)
            mListView.setAdapter(mAdapter);
    }

    protected void initHeaderView() {
    }


    private void initPullToRefresh() {
        if (smartRefreshLayout == null)
            return;
        // Load-more is switched off here, but initLoadMore runs right after and switches it back
        // on, so the order of the two calls decides the final state.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollBounce(false); //是否启用越界回弹
        smartRefreshLayout.setEnableOverScrollDrag(false);
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            Log.i("BaseListFragment", "onrefresh invoked-------");
            mCurrentAction = ACTION_REFRESH;//刷新
            onSelfRefresh();//自刷新：刷新页数
        });

    }

    /**
     * Refresh passes true and load-more passes false to the same page.loadPage.
     */
    protected void onSelfRefresh() {
        page.loadPage(true);
    }

    private void initLoadMore() {
        if (smartRefreshLayout == null)
            return;
        enableLoadMore();
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            Log.i("BaseListFragment", "onLoadMore invoked-------");
            mCurrentAction = ACTION_LOAD_MORE;//加载更多
            page.loadPage(false);
        });
    }

    /**
     * 列表adapter
     *
     * @return 返回BaseAdapter
     */
    protected abstract BaseAdapter getAdapter();

    protected boolean isInitHeaderView() {
        return true;
    }

    @Override
    protected void loadComplete() {
        if (smartRefreshLayout == null)
            return;
        // mCurrentAction picks which animation to close; if neither action was recorded, nothing
        // is closed.
        if (mCurrentAction == ACTION_REFRESH) {
            smartRefreshLayout.finishRefresh(true);
        } else if (mCurrentAction == ACTION_LOAD_MORE) {
            // A refresh still running when load-more finishes is closed too, then the load-more
            // footer closes after 200 ms.
            if (smartRefreshLayout.getState() == RefreshState.Refreshing)
                smartRefreshLayout.finishRefresh(true);
            smartRefreshLayout.finishLoadMore(200);
        }
    }

    @Override
    protected void onDataHasNoMore() {
        if (smartRefreshLayout == null)
            return;
        // The 350 ms delay outlasts the 200 ms finishLoadMore delay, so the no-more-data state is
        // set after the footer closes.
        smartRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                smartRefreshLayout.setNoMoreData(true);
            }
        }, 350);
    }

    @Override
    protected void onDataHasMore() {
        if (smartRefreshLayout == null)
            return;
        smartRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Even when more pages exist, isNeedLoadMore returning false still shows
                // no-more-data, which lets a subclass stop the list at one page.
                smartRefreshLayout.setNoMoreData(!isNeedLoadMore());
            }
        }, 350);
    }

    /**
     * A reload also scrolls the list back to the top; reloadPageWithoutScroll keeps the current
     * position.
     */
    @Override
    protected void reloadPage(boolean anim) {
        super.reloadPage(anim);
        scrollToListviewTop();
    }

    @Override
    protected void onDataSuccessReceived() {
        super.onDataSuccessReceived();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    protected void reloadPageWithoutScroll(boolean anim) {
        super.reloadPage(anim);
    }


    protected boolean isNeedLoadMore() {
        return true;
    }

    protected void disableLoadMore() {
        if (smartRefreshLayout != null)
            smartRefreshLayout.setEnableLoadMore(false);
    }

    protected void enableLoadMore() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableAutoLoadMore(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * Jumps to the top and rechecks every 100 ms until the first visible position is 0; a list
     * already at the top stops after one check. The no-argument Handler binds to the calling
     * thread's looper, so call this from the main thread.
     */
    protected void scrollToListviewTop() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListView != null && mListView.getFirstVisiblePosition() > 0) {
                    mListView.setSelection(0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    protected boolean isCustomListView() {
        return false;//不是自定义的
    }

    /**
     * Pins the list to its bottom and keeps it scrolled there as the data grows.
     */
    protected void scrollBottom(){
        if(mListView != null){
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mListView.setStackFromBottom(true);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.base_fragment_ptr;
    }
}
