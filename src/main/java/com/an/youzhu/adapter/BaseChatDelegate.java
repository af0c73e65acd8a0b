/*
 * Shared row binding for chat messages, with subclasses choosing which rows they handle and with
 * which layout. convert fills each row with either a text bubble or an image, plus the sender's
 * avatar. It relies on conversation details that the owner supplies through the setters before
 * rows are drawn. setHead chooses the avatar from the logged-in user's icon or from the
 * conversation's icons, based on the message source and on which side of the conversation the user
 * is.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.abslistview.ViewHolder;
import com.an.youzhu.base.abslistview.base.ItemViewDelegate;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.bean.Chat;
import com.an.youzhu.fragment.Fd_SimpleImageFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.widget.bubbleview.BubbleTextView;

public abstract class BaseChatDelegate implements ItemViewDelegate<Chat> {
    /**
     * Conversation ids and icons are set by the owner through the setters. Only the icon fields
     * are read in this class.
     */
    protected String fromUserId;
    protected String toUserId;
    protected String fromUserIcon;
    protected String toUserIcon;
    /**
     * Captured once in the constructor, so a later change to the stored user icon is not seen by
     * an existing delegate.
     */
    private String userIcon;
    private Context context;

    public BaseChatDelegate(Context context) {
        this.context = context;
        userIcon = BFClassApp.getUserIcon();
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    @Override
    public void convert(ViewHolder holder, Chat chat, int position) {

        // Tapping the image opens a preview page, passing the message link as "photoURL".
        holder.setText(R.id.tv_content, chat.getMessageMsg())
                .setOnClickListener(R.id.iv_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("photoURL", chat.getMessageLink());
                        JumpPage.jump(context, new PageInfo("预览", Fd_SimpleImageFragment.class), bundle);

                    }
                });
        setHead(holder, chat, position);
        // An empty link shows the text bubble, and otherwise the image is loaded from the link.
        // Both visibilities are set every time because rows are recycled and exactly one of the
        // two must show.
        if (TextUtils.isEmpty(chat.getMessageLink())) {
            BubbleTextView bubble = holder.getView(R.id.tv_content);
            bubble.setText(chat.getMessageMsg());
            holder.setVisible(R.id.tv_content, true)
                    .setVisible(R.id.iv_message, false);
        } else {

            holder.setImageUrl(R.id.iv_message, chat.getMessageLink())
                    .setVisible(R.id.tv_content, false)
                    .setVisible(R.id.iv_message, true);
        }


    }

    protected void setHead(ViewHolder holder, Chat chat, int position) {
        // For source 1 the logged-in user's own icon is used, or the default avatar when it is
        // empty.
        if (chat.getMessageSource() == 1) {//我的消息
            if (TextUtils.isEmpty(userIcon)) {
                holder.setImageResource(R.id.head_id, R.mipmap.default_boy);
            } else {
                holder.setImageUrl(R.id.head_id, userIcon);
            }
        } else {//对方的消息
            // Picks the other party's side by comparing icons. If the user's icon differs from
            // toUserIcon, the other party is the "to" side; if they match, it is the "from" side.
            // Example: userIcon "A", toUserIcon "A" and fromUserIcon "B" show "B".
            if (!userIcon.equals(toUserIcon)) {
                if (TextUtils.isEmpty(toUserIcon)) {
                    holder.setImageResource(R.id.head_id, R.mipmap.default_boy);
                } else {
                    holder.setImageUrl(R.id.head_id, toUserIcon);
                }
            } else {
                if (TextUtils.isEmpty(fromUserIcon)) {
                    holder.setImageResource(R.id.head_id, R.mipmap.default_boy);
                } else {
                    holder.setImageUrl(R.id.head_id, fromUserIcon);
                }
            }

        }
    }
}
