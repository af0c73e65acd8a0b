/*
 * Base for fragments that show a tab strip above a paged view, with one page per title.
 * BaseFragment's creation sequence first calls initWidget, which finds both views and runs the
 * initTabLayoutMode hook. It then calls initData, which settles the title list and wires the
 * adapter and tabs. That list is the single source for the page count, the offscreen limit and the
 * tab labels, while getItemFragment builds the page for each index.
 */
package com.an.youzhu.base.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.an.youzhu.R;
import com.an.youzhu.widget.tablayout.EasyTabLayout;

import java.util.Arrays;
import java.util.List;

public abstract class BaseCusTabViewPagerFragment extends BaseFragment {


    protected EasyTabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected List<String> mtitles;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.cl_base_cus_tab_fragment_viewpager;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mViewPager = $(R.id.clviewpager);
        mTabLayout = $(R.id.easy_tab_layout);
        initTabLayoutMode();
    }

    @Override
    protected void initData() {
        super.initData();
        // A non-empty list from getTitleArray wins. Null or empty falls back to the string array
        // named by getArrayId. getTitleArray may be called up to three times here.
        if (getTitleArray() != null && !getTitleArray().isEmpty()) {
            setTitles(getTitleArray());
        } else {
            mtitles = Arrays.asList(setTitle());
        }
        // Keeps every page alive: with 4 titles, all 4 page fragments stay in memory rather than
        // only the neighbours of the current page.
        mViewPager.setOffscreenPageLimit(mtitles.size());
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // Tab labels come from mtitles, the same source as the page count.
        mTabLayout.setViewPager(mViewPager, mtitles.toArray(new String[0]));
    }


    protected void initTabLayoutMode() {}

    protected String[] setTitle() {
        return getResources().getStringArray(getArrayId());
    }

    protected void setTitles(List<String> titles){mtitles = titles;}


    protected abstract int getArrayId();

    protected abstract Fragment getItemFragment(int position);



    protected abstract List<String> getTitleArray();

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getItemFragment(position);
        }

        @Override
        public int getCount() {
            return mtitles.size();
        }


    }
}
