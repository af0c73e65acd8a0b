/*
 * Supplies three tab pages. Each page is a SpreadListFragment that differs only in the "sort"
 * argument it receives, and the tab set is tied to the menu_love_heart array resource.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseCusTabViewPagerFragment;

import java.util.List;

public class SearchFragment extends BaseCusTabViewPagerFragment {
    private Bundle bundle;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    protected Fragment getItemFragment(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 pass sort "3", "2" and "1" respectively. Each call builds a new
        // fragment and Bundle, and any other position returns null.
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("sort", "3");
                fragment = new SpreadListFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                bundle = new Bundle();
                bundle.putString("sort", "2");
                fragment = new SpreadListFragment();
                fragment.setArguments(bundle);
                break;
            case 2:
                bundle = new Bundle();
                bundle.putString("sort", "1");
                fragment = new SpreadListFragment();
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    protected int getArrayId() {
        return R.array.menu_love_heart;
    }

    @Override
    protected List<String> getTitleArray() {
        // Returns null, so no title list is supplied from here.
        return null;
    }
}
