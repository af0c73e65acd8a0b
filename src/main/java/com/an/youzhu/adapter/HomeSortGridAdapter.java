/*
 * Grid adapter for home-page sort entries. Each Banner cell shows a title and an image, and a tap
 * opens the spread list for that category.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.recyclerview.CommonAdapter;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.Banner;
import com.an.youzhu.fragment.SpreadListFragment;
import com.an.youzhu.utils.JumpPage;

import java.util.List;

public class HomeSortGridAdapter extends CommonAdapter<Banner> {

    public HomeSortGridAdapter(Context context, int layoutId, List<Banner> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Banner item, int position) {
        holder.setText(R.id.tv_sort, item.getTitle())
                .setImageUrl(R.id.iv_sort, item.getImageUrl(), 0)
                .setOnClickListener(R.id.ll_sort, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens SpreadListFragment with the banner title as the page title and the
                        // banner id as "categoryId". SearchActivity opens the same fragment with a
                        // "keyword" extra instead.
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryId", item.getId());
                        JumpPage.jump(mContext, new PageInfo(item.getTitle(), SpreadListFragment.class), bundle);
                    }
                });
    }


}
