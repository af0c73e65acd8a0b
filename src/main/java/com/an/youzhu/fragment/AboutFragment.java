/*
 * Shows the about screen: the title shows the app version name, and each of the two rows opens
 * WebFragment through JumpPage. The user-agreement row opens it with no arguments. The
 * privacy-policy row passes a bundle whose "type" is "1".
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.StringUtils;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_yszc;
    private LinearLayout ll_yhxy;
    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_about;
    }



    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        ll_yszc = $(R.id.ll_yszc);
        ll_yhxy = $(R.id.ll_yhxy);


        ll_yszc.setOnClickListener(this);
        ll_yhxy.setOnClickListener(this);

        TextView tv_title = $(R.id.tv_title);
        // The version name is read through StringUtils with the host activity as context and
        // follows the fixed "version:" label.
        tv_title.setText("版本号: " + StringUtils.getVersionName(mActivity));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yhxy:// 用户协议
                JumpPage.jump(mActivity, new PageInfo("用户协议", WebFragment.class));
                break;
            case R.id.ll_yszc:// 隐私政策
                // Only the privacy page gets a bundle; the user-agreement jump above passes none.
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                JumpPage.jump(mActivity, new PageInfo("隐私政策", WebFragment.class), bundle);
                break;
            default:
                break;

        }
    }

}
