/*
 * Binds one Comment to a row of the layout passed in: CommonAdapter supplies the row and its
 * cached holder, and convert fills the avatar, user name, comment text and formatted creation
 * time.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.an.youzhu.R;
import com.an.youzhu.base.abslistview.CommonAdapter;
import com.an.youzhu.base.abslistview.ViewHolder;
import com.an.youzhu.bean.Comment;
import com.an.youzhu.utils.StringUtils;

import java.util.List;

/**
 * Comment rows: avatar, user name, comment text and time.
 */
public class CommentAdapter extends CommonAdapter<Comment> {

    public CommentAdapter(Context context, int layoutId, List<Comment> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Comment comment, int position) {
        // A null or empty icon URL shows default_boy instead; setImageResource also clears any
        // Glide load still aimed at a recycled row, so a previous user's picture can't arrive
        // late.
        if (TextUtils.isEmpty(comment.getUserIcon())) {
            holder.setImageResource(R.id.head_id, R.mipmap.default_boy);
        } else {
            holder.setImageUrl(R.id.head_id, comment.getUserIcon());
        }
        holder.setText(R.id.tv_username, comment.getUserName())
                .setText(R.id.tv_content, comment.getComment())
                .setText(R.id.tv_time, StringUtils.secondtimestampToDateStr(comment.getCreateTime()));
    }
}
