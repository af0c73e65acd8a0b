/*
 * Binds picture entries to cells for choosing images. A type "0" entry shows the local add-picture
 * placeholder and any other type loads its URL. A tap on a picture goes to the listener. A tap on
 * the delete icon removes that entry from the adapter's data list, hands the shorter list to the
 * listener and redraws every cell.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.view.View;

import com.an.youzhu.R;
import com.an.youzhu.base.recyclerview.CommonAdapter;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.PicBean;
import com.an.youzhu.constant.Config;
import com.an.youzhu.listener.PicClickListener;

import java.util.List;

public class PicAdapter extends CommonAdapter<PicBean> {

    //图片点击监听
    private PicClickListener listener;


    public void setListener(PicClickListener listener) {
        this.listener = listener;
    }

    public PicAdapter(Context context, int layoutId, List<PicBean> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, PicBean picBean, int position) {
        // Any type other than "0" or "1", including null, takes the last branch: the image loads
        // from its URL but no delete icon is shown.
        if ("0".equals(picBean.getType())) {
            holder.setImageResource(R.id.iv_pic, R.mipmap.addpic)
                    .setVisible(R.id.iv_del, false);
        } else if ("1".equals(picBean.getType())) {
            holder.setImageUrl(R.id.iv_pic, picBean.getUrl())
                    .setVisible(R.id.iv_del, true);
        } else {
            holder.setImageUrl(R.id.iv_pic, picBean.getUrl())
                    .setVisible(R.id.iv_del, false);
        }
        // The tip shows only when the placeholder is in the first slot.
        if (position == 0 && "0".equals(picBean.getType())) {
            holder.setVisible(R.id.tv_tip, true);
        } else {
            holder.setVisible(R.id.tv_tip, false);
        }
        holder.setOnClickListener(R.id.iv_pic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicClick(picBean);
                }
            }
        }).setOnClickListener(R.id.iv_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged below rebinds every cell, so each click listener captures
                // its position again after the list shrinks.
                mDatas.remove(position);

                if (listener != null) {
                    listener.dataSizeCallback(mDatas);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // More entries than Config.MAX_PIC_COUNT can be held, but the extra ones are never drawn.
        // For example, a cap of 9 and a list of 10 shows the first 9.
        return Math.min(mDatas.size(), Config.MAX_PIC_COUNT);
    }
}
