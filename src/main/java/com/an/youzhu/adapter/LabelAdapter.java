/*
 * Label picker adapter where a tap toggles a label's checked state, with at most four labels
 * checked at a time. A label with id "-1" is an add entry: tapping it calls the add listener
 * instead of toggling. After each toggle the whole list is redrawn, so convert restyles every row
 * from its checked state.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.view.View;

import com.an.youzhu.R;
import com.an.youzhu.base.recyclerview.CommonAdapter;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.Label;
import com.an.youzhu.widget.FilterPopWindow;

import java.util.List;

/*标签适配器*/
public class LabelAdapter extends CommonAdapter<Label> {
    private FilterPopWindow.AddListener addListener;

    public void setAddListener(FilterPopWindow.AddListener addListener) {
        this.addListener = addListener;
    }

    public LabelAdapter(Context context, int layoutId, List<Label> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, Label label, int position) {
        holder.setText(R.id.tv, label.getName())
                .setOnClickListener(R.id.tv, v -> {
                    // The "-1" entry never toggles. It only calls addListener when one is set.
                    if ("-1".equals(label.getId())) {
                        if (addListener != null) {
                            addListener.add();
                        }
                    } else {
                        // Counts the checked labels to enforce the cap. A tap that would check a
                        // fifth label is ignored, while unchecking is always allowed. Example:
                        // with 4 checked, tapping a fifth label does nothing, and tapping one of
                        // the four leaves 3.
                        int count = 0;
                        for (Label data : mDatas) {
                            if (data.isChecked()) {
                                count++;
                            }
                        }
                        if (count >= 4 && !label.isChecked()) {
                            return;
                        }
                        label.setChecked(!label.isChecked());
                        // A full refresh lets the style block below redraw the changed row.
                        notifyDataSetChanged();
                    }
                });

        // The "-1" entry always uses the unchecked style, and the other labels follow their
        // checked flag.
        if (!"-1".equals(label.getId())) {
            if (!label.isChecked()) {
                holder.setBackgroundRes(R.id.tv, R.drawable.detail_bg);
                holder.setTextColorRes(R.id.tv, R.color.label_uncheck);
            } else {
                holder.setBackgroundRes(R.id.tv, R.drawable.label_bg_normal);
                holder.setTextColorRes(R.id.tv, R.color.label_check);
            }

        } else {
            holder.setBackgroundRes(R.id.tv, R.drawable.detail_bg);
            holder.setTextColorRes(R.id.tv, R.color.label_uncheck);
        }
    }
}
