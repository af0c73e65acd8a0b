/*
 * Builds one equal-width TextView per title in a horizontal row and keeps it in step with a
 * ViewPager in both directions. A tab's click calls setCurrentItem, and the registered page
 * listener calls select on each page change. select records the index in selected, restyles every
 * child and invalidates. dispatchDraw then paints a bar under the child at that index, after the
 * children have been drawn.
 */
package com.an.youzhu.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles bound to a ViewPager: a tap selects the page, a page change marks its tab.
 */
public class EasyTabLayout extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int selected;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public EasyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(Color.parseColor("#FF6A00"));
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        if (viewPager != null) {
            // Detaching the listener from the previous pager keeps that pager's page changes from
            // restyling these tabs after a rebind.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        // Styles the pager's current page at once, since onPageSelected reports only later page
        // changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null when selected lies outside the children, for example a pager with
        // 3 pages but 2 titles, and then no bar is drawn.
        View tab = getChildAt(selected);
        if (tab != null) {
            float h = 2 * getResources().getDisplayMetrics().density;
            // The bar covers the middle third of the tab and is 2 dp tall at the bottom edge. A
            // 300 px tab at left 0 gets a bar from 100 to 200, and at density 3 it is 6 px tall.
            float inset = tab.getWidth() / 3f;
            canvas.drawRect(tab.getLeft() + inset, getHeight() - h, tab.getRight() - inset, getHeight(), indicatorPaint);
        }
    }
}
