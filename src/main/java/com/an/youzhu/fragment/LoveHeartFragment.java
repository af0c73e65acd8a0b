/*
 * Builds a three-tab pager in which every tab is a SpreadListFragment for the same category, and
 * the tabs differ only in the sort value they pass. init reads the category once, and
 * getItemFragment then copies it into each tab's arguments. Tab labels are left to the
 * string-array resource, since getTitleArray supplies no list.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseCusTabViewPagerFragment;
import com.an.youzhu.constant.Config;

import java.util.List;

public class LoveHeartFragment extends BaseCusTabViewPagerFragment {

    private String categoryId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = this.getArguments();
        // With no arguments at all, categoryId stays null and each tab receives a null category;
        // the Config fallback applies only when arguments exist without the key.
        if (bundle != null) {
            categoryId = bundle.getString("categoryId", Config.LOVE_HEART_CATEGORY);
        }
    }

    @Override
    protected Fragment getItemFragment(int position) {
        // Positions 0, 1 and 2 get sort "3", "2" and "1" in that order; any other position returns
        // null.
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                bundle.putString("sort", "3");
                SpreadListFragment spreadListFragment = new SpreadListFragment();
                spreadListFragment.setArguments(bundle);
                return spreadListFragment;
            case 1:
                bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                bundle.putString("sort", "2");
                spreadListFragment = new SpreadListFragment();
                spreadListFragment.setArguments(bundle);
                return spreadListFragment;
            case 2:
                bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                bundle.putString("sort", "1");
                spreadListFragment = new SpreadListFragment();
                spreadListFragment.setArguments(bundle);
                return spreadListFragment;
        }
        return null;
    }

    @Override
    protected int getArrayId() {
        return R.array.menu_love_heart;
    }

    @Override
    protected List<String> getTitleArray() {
        return null;
    }

}
