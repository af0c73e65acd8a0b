/*
 * Conversation list adapter that shows one row per conversation with an unread badge, the other
 * user's avatar, name, spread cover, last message and time. A tap opens ChatFragment for that
 * conversation. A long press asks for confirmation and then deletes through the PublishPresenter,
 * reusing a shared Register object whose message id is set per request. The presenter and register
 * come from the owner through the setters.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.R;
import com.an.youzhu.base.abslistview.CommonAdapter;
import com.an.youzhu.base.abslistview.ViewHolder;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.bean.MessageBean;
import com.an.youzhu.bean.Register;
import com.an.youzhu.fragment.ChatFragment;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.StringUtils;
import com.an.youzhu.widget.ConfirmDialog;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {

    private PublishPresenter presenter;
    private Register register;

    public void setRegister(Register register) {
        this.register = register;
    }

    public void setPresenter(PublishPresenter presenter) {
        this.presenter = presenter;
    }

    public MessageAdapter(Context context, int layoutId, List<MessageBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MessageBean messageBean, int position) {

        // The badge is hidden for counts of 0 or less. Counts above 99 show "...", so 150 shows
        // "..." and 42 shows "42".
        if (messageBean.getCount() > 0) {
            holder.setVisible(R.id.tv_msg_count, true)
                    .setText(R.id.tv_msg_count, messageBean.getCount() > 99 ? "..." : String.valueOf(messageBean.getCount())
                    );
        } else {
            holder.setVisible(R.id.tv_msg_count, false);
        }
        if (TextUtils.isEmpty(messageBean.getToUserIcon())) {
            holder.setImageResource(R.id.head_id, R.mipmap.default_boy);
        } else {
            holder.setImageUrl(R.id.head_id, messageBean.getToUserIcon());
        }

        // With no last message, both the content and the time are empty. A last message with a
        // link shows the "[图片]" placeholder instead of its text. The time comes from the last
        // message's updateTime through StringUtils.
        holder
                .setImageUrl(R.id.iv_cover, messageBean.getSpreadCover())
                .setText(R.id.tv_username, messageBean.getToUserName())
                .setText(R.id.tv_content,
                        messageBean.getLastMessage() == null ? "" :
                                TextUtils.isEmpty(messageBean.getLastMessage().getMessageLink()) ?
                                        messageBean.getLastMessage().getMessageMsg() : "[图片]")
                .setText(R.id.tv_time,
                        messageBean.getLastMessage() != null ?
                                StringUtils.secondtimestampToDateStr(messageBean.getLastMessage().getUpdateTime()) : "")
                .setOnClickListener(R.id.ll_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat page receives the spread id and the message id to identify the
                        // conversation.
                        Bundle bundle = new Bundle();
                        bundle.putString("spreadId", messageBean.getSpreadId());
                        bundle.putString("messageId", messageBean.getMessageId());
                        JumpPage.jump(mContext, new PageInfo("消息", ChatFragment.class), bundle);

                    }
                })
                .setOnLongClickListener(R.id.ll_message, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {


                        // The cast requires mContext to be a FragmentActivity. Confirming does
                        // nothing without a presenter. Otherwise it writes this row's message id
                        // into the shared register, so setRegister must have been called, and then
                        // requests the delete.
                        new ConfirmDialog((FragmentActivity) mContext, "确认删除吗?") {
                            @Override
                            protected void onPositiveClick() {
                                if (presenter != null) {
                                    register.setMessageId(messageBean.getMessageId());
                                    presenter.deleteMessage(register);

                                }

                            }
                        }.show();
                        // Returning true consumes the long press, so the row's click does not also
                        // fire.
                        return true;
                    }
                });
    }
}
