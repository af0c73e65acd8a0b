/*
 * Binds the paged list to a RecyclerView. init looks up the recycler and the sticky header, sticky
 * footer and list status views from fragment_xrecyclerview. initListView then installs the
 * subclass's adapter with a linear layout manager, unless setLayoutManager is overridden. On each
 * successful completion, the adapter is told its whole data set changed.
 */
package com.an.youzhu.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.youzhu.R;
import com.an.youzhu.base.recyclerview.MultiItemTypeAdapter;
import com.an.youzhu.widget.StatusView;

import java.util.List;

public abstract class BaseRVListFragment<T> extends BaseListFragment<T> {

    /**
     * Built once by getRvAdapter in initListView and null until then, which is why
     * onDataSuccessReceived checks it.
     */
    protected MultiItemTypeAdapter<T> mRvAdapter;
    protected RecyclerView recyclerView;
    protected LinearLayout stickyHeaderLayout;
    protected LinearLayout stickeyFooterLayout;
    protected StatusView listStatusView;
    protected View v_divider;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_xrecyclerview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        recyclerView = $(R.id.recyclerView);
        stickyHeaderLayout = $(R.id.stickeyHeaderLayout);
        stickeyFooterLayout = $(R.id.stickeyFooterLayout);
        listStatusView = $(R.id.list_status_view);
    }

    @Override
    protected void initListView() {
        // Header setup runs before the adapter is created and attached.
        if (isInitHeaderView()) {
            initHeaderView();
        }
        mRvAdapter = getRvAdapter();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(setLayoutManager());
            recyclerView.setAdapter(mRvAdapter);
        }
        v_divider = $(R.id.v_divider);
    }

    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected abstract MultiItemTypeAdapter<T> getRvAdapter();

    protected boolean hasFilter() {
        return false;
    }

    @Override
    protected void onDataReceivedNext(List t) {
        super.onDataReceivedNext(t);
        if (hasFilter()) {
            if (mStatusView != null && mStatusView.getCurrentState() == StatusView.EMPTY_STATE) {
                mStatusView.showContent();
                if (listStatusView != null) {
                    listStatusView.showEmpty();
                }
            } else if (mStatusView != null && mStatusView.getCurrentState() == StatusView.ERROR_STATE) {
                mStatusView.showContent();
                if (listStatusView != null) {
                    listStatusView.showError();
                }
            } else if (mStatusView != null && mStatusView.getCurrentState() == StatusView.CONTENT_STATE) {
                if (listStatusView != null) {
                    listStatusView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDataSuccessReceived() {
        // Runs on completion, after onNext has handled the received items, so one full refresh
        // covers both first-page and later-page loads.
        super.onDataSuccessReceived();
        if (mRvAdapter != null) {
            mRvAdapter.notifyDataSetChanged();
        }
    }
}
