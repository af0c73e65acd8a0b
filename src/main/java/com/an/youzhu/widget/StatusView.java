/*
 * A FrameLayout that switches between a loading spinner, an error text, an empty text and its own
 * children. Each show call records the state, adds the needed state view on first use and sets the
 * visibility of every child.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows loading, error, empty or its own children (the content). With setParent(false) it holds no
 * content: it is an overlay that hides itself when the content state is shown.
 */
public class StatusView extends FrameLayout {

    /**
     * State codes returned by getCurrentState.
     */
    public static final int LOADING_STATE = 1;
    public static final int EMPTY_STATE = 2;
    public static final int ERROR_STATE = 3;
    public static final int CONTENT_STATE = 4;

    /**
     * Starts in the content state with no state view added.
     */
    private int currentState = CONTENT_STATE;
    /**
     * True means the view wraps the content as its children; setParent(false) turns it into an
     * overlay.
     */
    private boolean parent = true;
    private final View loadingView;
    private final View errorView;
    private final View emptyView;
    private OnClickListener retryListener;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = createText("加载失败，点击重试");
        // The error text forwards taps to the retry listener when one is set.
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        // All three state views are created here but added as children only when first shown.
        emptyView = createText("暂无数据");
    }

    private View createText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void showLoading() {
        show(LOADING_STATE, loadingView);
    }

    public void showError() {
        show(ERROR_STATE, errorView);
    }

    public void showEmpty() {
        show(EMPTY_STATE, emptyView);
    }

    public void showContent() {
        show(CONTENT_STATE, null);
    }

    private void show(int state, View stateView) {
        currentState = state;
        // Adds a state view only once, on its first show; later calls find it already attached.
        if (stateView != null && stateView.getParent() == null) {
            // The spinner is wrapped and centred, while the error and empty texts fill the view so
            // their whole area takes taps.
            LayoutParams lp = stateView == loadingView
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(stateView, lp);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = child == loadingView || child == errorView || child == emptyView;
            // A state view is visible only if it is the one being shown, and every other child
            // only in the content state. For example, showEmpty shows emptyView and hides the
            // spinner, the error text and the content.
            boolean visible = isStateView ? child == stateView : stateView == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
        if (!parent) {
            // In overlay mode the whole view is hidden for content and shown for any other state.
            setVisibility(stateView == null ? GONE : VISIBLE);
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setOnRetryListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
        if (!parent) {
            // A white background and clickable set cover the content below and stop taps from
            // reaching it while the overlay shows.
            setBackgroundColor(Color.WHITE);
            setClickable(true);
        }
    }
}
