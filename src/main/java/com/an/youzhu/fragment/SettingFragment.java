/*
 * A settings menu that opens the account, profile, about, policy, privacy and feedback pages and
 * logs the user out. The login state is captured once, in init, as the user id from BFClassApp.
 * initWidget hides the logout button when that id is empty. onClick uses promptLoginIfLoggedOut to
 * block the account, profile and feedback entries for a logged-out user. The id is not reread, so
 * a login made while this fragment instance stays alive is not seen by it.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.ToastUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_zhaq;
    private LinearLayout ll_grzl;
    private LinearLayout ll_gywm;
    private LinearLayout ll_yszc;
    private LinearLayout ll_yhxy;
    private LinearLayout ll_yssz;
    private LinearLayout ll_hcql;
    private LinearLayout ll_wtfk;
    private Button exit_btn;
    /**
     * Null or empty means logged out, because TextUtils.isEmpty treats both cases the same.
     */
    private String userId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userId = BFClassApp.getLoginUserId();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        ll_zhaq = $(R.id.ll_zhaq);
        ll_grzl = $(R.id.ll_grzl);
        ll_gywm = $(R.id.ll_gywm);
        ll_yszc = $(R.id.ll_yszc);
        ll_yhxy = $(R.id.ll_yhxy);
        ll_yssz = $(R.id.ll_yssz);
        ll_hcql = $(R.id.ll_hcql);
        ll_wtfk = $(R.id.ll_wtfk);
        exit_btn = $(R.id.exit_btn);

        ll_zhaq.setOnClickListener(this);
        ll_grzl.setOnClickListener(this);
        ll_gywm.setOnClickListener(this);
        ll_yszc.setOnClickListener(this);
        ll_yhxy.setOnClickListener(this);
        ll_yssz.setOnClickListener(this);
        ll_hcql.setOnClickListener(this);
        ll_wtfk.setOnClickListener(this);
        exit_btn.setOnClickListener(this);

        // With no logged-in user there is nothing to log out of. The exit button is set to GONE,
        // so it also takes no space in the layout.
        if (TextUtils.isEmpty(userId)) {
            exit_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhaq:
                // promptLoginIfLoggedOut() has already shown the login prompt when it returns true,
                // so the click only has to stop here.
                if (promptLoginIfLoggedOut()) return;
                JumpPage.jump(mActivity, new PageInfo("账户与安全", SafeFragment.class));
                break;
            case R.id.ll_grzl:
                if (promptLoginIfLoggedOut()) return;
                JumpPage.jump(mActivity, new PageInfo("个人资料", PersonalFragment.class));
                break;
            case R.id.ll_gywm:
                JumpPage.jump(mActivity, new PageInfo("关于我们", AboutFragment.class));
                break;
            // The policy and agreement entries both open WebFragment. The policy entry passes type
            // "1", the agreement entry passes no Bundle, and SafeFragment's security entry passes
            // "2".
            case R.id.ll_yszc:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                JumpPage.jump(mActivity, new PageInfo("隐私政策", WebFragment.class), bundle);
                break;
            case R.id.ll_yhxy:
                JumpPage.jump(mActivity, new PageInfo("用户协议", WebFragment.class));
                break;
            case R.id.ll_yssz:
                JumpPage.jump(mActivity, new PageInfo("隐私设置", DxtsFragment.class));
                break;
            case R.id.ll_hcql:
                ToastUtils.getInstance().showBottomTip("缓存清理成功");
                break;
            case R.id.ll_wtfk:
                if (promptLoginIfLoggedOut()) return;
                JumpPage.jump(mActivity, new PageInfo("问题反馈", FeedbackFragment.class));
                break;
            // resetUser runs before rebootApp, so the restart happens after the user reset.
            case R.id.exit_btn:
                BFClassApp.resetUser();
                BFClassApp.rebootApp();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true and shows a bottom tip when userId is null or empty. Every caller in onClick
     * returns at once on true.
     */
    private boolean promptLoginIfLoggedOut() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.getInstance().showBottomTip("请先登录");
            return true;
        }
        return false;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_setting;
    }
}
