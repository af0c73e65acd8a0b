/*
 * Grid adapter for categories that colours each cell and keeps a single selection. A tap marks
 * only that category as checked and then tells the owner through FilterCloseListener.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.view.View;

import com.an.youzhu.R;
import com.an.youzhu.base.recyclerview.CommonAdapter;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.Category;
import com.an.youzhu.listener.FilterCloseListener;

import java.util.List;

public class ChannelAdapter extends CommonAdapter<Category> {

    /**
     * Colours cycle by position. For example, position 7 gives 7 % 5 = 2, which is stage_c.
     */
    private int[] colors = {R.color.stage_a, R.color.stage_b, R.color.stage_c, R.color.stage_d, R.color.stage_e};
    private FilterCloseListener filterCloseListener;

    public void setFilterCloseListener(FilterCloseListener filterCloseListener) {
        this.filterCloseListener = filterCloseListener;
    }

    public ChannelAdapter(Context context, int layoutId, List<Category> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, Category category, int position) {
        holder.setText(R.id.tv, category.getName())
                .setBackgroundRes(R.id.tv, colors[position % colors.length])
                .setOnClickListener(R.id.tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single selection: every category is unchecked before the tapped one is
                        // checked. The listener is called only if one was set.
                        for (Category datum : mDatas) {
                            datum.setChecked(false);
                        }
                        category.setChecked(true);
                        if (filterCloseListener != null) {
                            filterCloseListener.close();
                        }
                    }
                });
    }

}
