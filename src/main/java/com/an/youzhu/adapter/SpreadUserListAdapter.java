/*
 * Adds owner controls to the spread card: a listing-status badge with an on/off-shelf toggle, and
 * a delete button. Each control drops a tap that ViewUtils flags as a fast repeat. It then writes
 * the record id into the shared Register and opens a ConfirmDialog. Confirming hands that Register
 * to the PublishPresenter.
 */
package com.an.youzhu.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.an.youzhu.R;
import com.an.youzhu.base.recyclerview.base.ViewHolder;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.SpreadList;
import com.an.youzhu.presenter.PublishPresenter;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.widget.ConfirmDialog;

import java.util.List;

public class SpreadUserListAdapter extends SpreadListAdapter {

    /**
     * If this is null, confirming a dialog does nothing.
     */
    PublishPresenter presenter;
    /**
     * One Register is shared by all rows, and each tap overwrites its spreadId, so a request
     * carries the id of the row tapped last. The click handlers use it without a check, so
     * setRegister must run before any tap.
     */
    Register register;

    public void setPresenter(PublishPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRegister(Register register) {
        this.register = register;
    }

    public SpreadUserListAdapter(Context context, int layoutId, List<SpreadList> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SpreadList item, int position) {
        // The base card is bound first. tv_type is then set again below, and a later setter on the
        // same view wins.
        super.convert(holder, item, position);

        //上下架
        if ("2".equals(item.getIssueStatus())) {
            holder.setBackgroundRes(R.id.iv_sj, R.mipmap.wysj)
                    .setText(R.id.tv_sj,"已下架")
                    .setBackgroundRes(R.id.tv_sj, R.color.bg_xj);
        } else {
            holder.setBackgroundRes(R.id.iv_sj, R.mipmap.wyxj)
                    .setText(R.id.tv_sj,"已上架")
                    .setBackgroundRes(R.id.tv_sj, R.color.bg_sj);
        }
        holder.setText(R.id.tv_type, item.getCategoryName())
                .setOnClickListener(R.id.iv_sj, v -> {
                    if (ViewUtils.isFastDoubleClick()) {

                        return;
                    }
                    register.setSpreadId(item.getId());
                    // The cast needs mContext to be a FragmentActivity, or it throws
                    // ClassCastException. The prompt asks the reverse of the current state: going
                    // online for "2", going offline otherwise.
                    new ConfirmDialog((FragmentActivity) mContext, "确认" + (("2".equals(item.getIssueStatus()) ? "上架" : "下架") + "吗?")) {
                        @Override
                        protected void onPositiveClick() {
                            // The status is read again when the dialog is confirmed, so the call
                            // matches the item's state at that moment.
                            if ("2".equals(item.getIssueStatus())) {
                                if (presenter != null) {
                                    presenter.online(register);
                                }
                            } else {
                                if (presenter != null) {
                                    presenter.offline(register);
                                }
                            }
                        }
                    }.show();
                })
                .setOnClickListener(R.id.iv_sc, v -> {
                    if (ViewUtils.isFastDoubleClick()) {
                        return;
                    }
                    register.setSpreadId(item.getId());
                    new ConfirmDialog((FragmentActivity) mContext, "确认删除吗?") {

                        @Override
                        protected void onPositiveClick() {
                            if (presenter != null) {
                                presenter.deleteSpread(register);
                            }

                        }
                    }.show();
                });


    }
}
