/*
 * Shows the account-security entries and sends each tap to another page through JumpPage. The
 * verification state is kept in the "authStatus" preference, not in the fragment. render() rereads
 * it on setup and on every onResume, so a value written elsewhere shows up when the user comes
 * back; SmrzFragment.success() stores "1" there, for example. The verification row opens
 * SmrzFragment only while that value is "0".
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;

public class SafeFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout ll_sjh;
    private FrameLayout ll_smrz;
    private FrameLayout ll_zxzh;
    private FrameLayout ll_aqzx;
    private TextView tv_phone;
    private TextView tv_qrz;
    /**
     * Copy of the "authStatus" preference, which defaults to "0" when the key is absent. render()
     * refreshes it and onClick reads it.
     */
    private String authStatus;

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        ll_sjh = $(R.id.ll_sjh);
        ll_smrz = $(R.id.ll_smrz);
        ll_zxzh = $(R.id.ll_zxzh);
        ll_aqzx = $(R.id.ll_aqzx);

        tv_phone = $(R.id.tv_phone);
        tv_qrz = $(R.id.tv_qrz);

        ll_sjh.setOnClickListener(this);
        ll_smrz.setOnClickListener(this);
        ll_zxzh.setOnClickListener(this);
        ll_aqzx.setOnClickListener(this);

        // The phone number is read here only, not in render(), so onResume does not refresh it the
        // way it refreshes the verification label.
        tv_phone.setText(PrefUtils.getString(mActivity, "mobile", ""));
        render();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sjh:
                JumpPage.jump(mActivity, new PageInfo("手机号换绑", ChangePhoneFragment.class));
                break;
            case R.id.ll_smrz:
                // Any value other than "0" counts as already verified, and the tap is ignored.
                if ("0".equals(authStatus)) {
                    JumpPage.jump(mActivity, new PageInfo("实名认证", SmrzFragment.class));
                }
                break;
            case R.id.ll_zxzh:
                JumpPage.jump(mActivity, new PageInfo("账号注销", ZhzxFragment.class));
                break;
            case R.id.ll_aqzx:
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                JumpPage.jump(mActivity, new PageInfo("安全中心", WebFragment.class), bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        render();
    }

    void render() {
        authStatus = PrefUtils.getString(mActivity, "authStatus", "0");
        // The null check lets render() run from onResume even when the label is not bound;
        // authStatus is still updated in that case.
        if (tv_qrz != null) {
            if ("0".equals(authStatus)) {
                tv_qrz.setText("去认证");
            } else {
                tv_qrz.setText("已认证");
            }
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_safe;
    }
}
