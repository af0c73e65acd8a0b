/*
 * Draws each spread record as a list card with title, category, masked contact, address, current
 * price, struck-through original price, cover and up to four labels. Tapping the card opens
 * SpreadDetailFragment through JumpPage, with the record's id and category name in a Bundle.
 * SpreadUserListAdapter calls this binding first and then adds its own controls.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.recyclerview.CommonAdapter;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.SpreadList;
import com.an.youzhu.fragment.SpreadDetailFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.StringUtils;

import java.util.List;

public class SpreadListAdapter extends CommonAdapter<SpreadList> {

    public SpreadListAdapter(Context context, int layoutId, List<SpreadList> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SpreadList item, int position) {
        // A new listener is attached on every bind, so a recycled view always opens the record it
        // now shows and not the one it held before.
        holder.setOnClickListener(R.id.ll_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("spreadId", item.getId());
                bundle.putString("categoryName", item.getCategoryName());
                JumpPage.jump(mContext, new PageInfo("详情", SpreadDetailFragment.class), bundle);
            }
        });
        ((TextView)holder.getView(R.id.tv_oldprice)).getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
        // Each text field is set on every bind, so a recycled card never keeps text from the
        // earlier record.
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_type, item.getCategoryName())
                .setText(R.id.tv_tel, StringUtils.hidePhoneByRegular(item.getContact()))
                .setText(R.id.tv_address, item.getAddress())
                .setText(R.id.tv_price, "￥" + item.getNowPrice())
                .setText(R.id.tv_oldprice, "￥" + item.getOriginalPrice())
                .setImageUrl(R.id.iv_cover, item.getCover());

        // A null or empty list hides the whole label row. Otherwise every slot is set to shown or
        // hidden on each bind, because a recycled view would keep the earlier record's labels. For
        // example, with two labels where the second is null, label1 shows and label2, label3 and
        // label4 are hidden.
        if (item.getLabelList() != null && item.getLabelList().size() > 0) {
            holder.setVisible(R.id.ll_label, true);
            // Only the first four labels are ever shown. A null entry hides its own slot and leaves
            // the others alone.
            if (item.getLabelList().get(0) != null) {
                holder.setText(R.id.tv_label1, item.getLabelList().get(0).getName());
                holder.setVisible(R.id.tv_label1, true);
            } else {
                holder.setVisible(R.id.tv_label1, false);
            }
            // The size check comes before get(1), so a one-element list never reads past its end.
            // The same pattern guards slots three and four.
            if (item.getLabelList().size() >= 2) {
                if (item.getLabelList().get(1) != null) {
                    holder.setText(R.id.tv_label2, item.getLabelList().get(1).getName());
                    holder.setVisible(R.id.tv_label2, true);
                } else {
                    holder.setVisible(R.id.tv_label2, false);
                }
            } else {
                holder.setVisible(R.id.tv_label2, false);
            }
            if (item.getLabelList().size() >= 3) {
                if (item.getLabelList().get(2) != null) {
                    holder.setText(R.id.tv_label3, item.getLabelList().get(2).getName());
                    holder.setVisible(R.id.tv_label3, true);
                } else {
                    holder.setVisible(R.id.tv_label3, false);
                }
            } else {
                holder.setVisible(R.id.tv_label3, false);
            }
            if (item.getLabelList().size() >= 4) {
                if (item.getLabelList().get(3) != null) {
                    holder.setText(R.id.tv_label4, item.getLabelList().get(3).getName());
                    holder.setVisible(R.id.tv_label4, true);
                } else {
                    holder.setVisible(R.id.tv_label4, false);
                }
            } else {
                holder.setVisible(R.id.tv_label4, false);
            }
        } else {
            holder.setVisible(R.id.ll_label, false);
        }
    }
}
