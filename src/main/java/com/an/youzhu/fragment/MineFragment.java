/*
 * Shows the user's counters and a menu that opens other pages. The user id and token are read once
 * in init and wrapped in a Register for the info call. The base detail flow loads data through
 * requestData and draws it with renderContainer. Later refreshes come from onResume, on every
 * resume after the first, and from onHiddenChanged when the page is shown; both go through
 * requestPageData. Menu taps open pages with JumpPage, and some are first checked by
 * promptLoginIfLoggedOut.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseDetailFragment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.rx.TransformUtil;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.ToastUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Profile and settings page. "Logged out" means an empty userId from BFClassApp.getLoginUserId(), and
 * every gate here checks that.
 */
public class MineFragment extends BaseDetailFragment<Register> implements View.OnClickListener {

    private CircleImageView person_img;
    private TextView tv_name;
    private LinearLayout ll_llls, ll_sc, ll_dxts, ll_plly, ll_wdfb, ll_sz;

    private TextView tv_acount, tv_llls, tv_jf, tv_sc;

    /**
     * Captured once in init, so a login that happens while this instance exists is not seen until
     * the fragment is created again.
     */
    private String token, userId, userIcon;
    private Register register;

    private LinearLayout ll_zhaq, ll_grzl, ll_gywm, ll_yszc, ll_yhxy, ll_yssz, ll_hcql, ll_wtfk;
    private Button exit_btn;

    /**
     * Makes the first logged-in resume only redraw the avatar and name; every later resume also
     * refetches the counters.
     */
    private boolean once = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        userId = BFClassApp.getLoginUserId();
        token = BFClassApp.getToken();

        register = new Register();
        register.setUserId(userId);
        register.setToken(token);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        tv_name = $(R.id.tv_name);

        ll_llls = $(R.id.ll_llls);
        ll_llls.setOnClickListener(this);

        ll_sc = $(R.id.ll_sc);
        ll_sc.setOnClickListener(this);

        tv_acount = $(R.id.tv_acount);

        ll_dxts = $(R.id.ll_dxts);
        ll_dxts.setOnClickListener(this);

        ll_plly = $(R.id.ll_plly);
        ll_plly.setOnClickListener(this);

        ll_wdfb = $(R.id.ll_wdfb);
        ll_wdfb.setOnClickListener(this);

        ll_sz = $(R.id.ll_sz);
        ll_sz.setOnClickListener(this);

        tv_llls = $(R.id.tv_llls);

        tv_jf = $(R.id.tv_jf);
        tv_sc = $(R.id.tv_sc);

        person_img = $(R.id.person_img);

        // With this row hidden, the ll_dxts case in onClick cannot be reached by a tap.
        ll_dxts.setVisibility(View.GONE);

        // When logged out, the name reads "please log in" and a tap on it reboots the app.
        if (TextUtils.isEmpty(userId)) {
            tv_name.setText("请登录");
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BFClassApp.rebootApp();
                }
            });
        }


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

        if (TextUtils.isEmpty(userId))
            exit_btn.setVisibility(View.GONE);
    }

    @Override
    protected Observable<OperateResult<Register>> requestData() {
        // When logged out, the base class's no-request observable is used and the server is not
        // called.
        if (TextUtils.isEmpty(userId)) {
            return noRequestOb();
        } else
            return CLServiceFactory.getInstance().createService(Api.class).info(register);
    }


    @Override
    protected void renderContainer(OperateResult<Register> result) {

        // This local shadows the field, and only the server's copy is read here; a null content
        // leaves every view as it was.
        Register register = result.getContent();

        if (register == null) return;

        tv_sc.setText(register.getCollectionNum());

        tv_jf.setText(register.getCollectionNum());

        tv_llls.setText(register.getBrowHisNum());

        tv_name.setText(result.getContent().getNickName());

        // The member label shows the user id that the server returned.
        tv_acount.setText("会员名：" + result.getContent().getUserId());
    }

    @Override
    public void onClick(View v) {
        // Only the history, my-posts, account, profile and feedback rows check login first; the
        // rest open whatever the login state.
        switch (v.getId()) {
            case R.id.ll_llls:
                if (promptLoginIfLoggedOut()) return;
                Bundle llls = new Bundle();
                // The querytype value tells SpreadListFragment whether to list browsing history
                // ("llls") or favourites ("sc").
                llls.putString("querytype", "llls");
                JumpPage.jump(mActivity, new PageInfo("浏览记录", SpreadListFragment.class), llls);
                break;
            case R.id.ll_sc:
                Bundle sc = new Bundle();
                sc.putString("querytype", "sc");
                JumpPage.jump(mActivity, new PageInfo("收藏", SpreadListFragment.class), sc);
                break;
            case R.id.ll_dxts:
                JumpPage.jump(mActivity, new PageInfo("心愿车", SpreadUserListFragment.class));
                break;
            case R.id.ll_sz:
                JumpPage.jump(mActivity, new PageInfo("设置", SettingFragment.class));
                break;

            case R.id.ll_plly:
                JumpPage.jump(mActivity, new PageInfo("评论留言", LeaveMessageFragment.class));
                break;

            case R.id.ll_wdfb:
                if (promptLoginIfLoggedOut()) return;
                JumpPage.jump(mActivity, new PageInfo("我的发布", SpreadUserListFragment.class));
                break;

            case R.id.ll_zhaq:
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
            case R.id.ll_yszc:
                // Privacy policy passes type "1" to WebFragment, while the user agreement opens it
                // with no bundle.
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
            case R.id.exit_btn:
                // The stored user is reset before the reboot, so the restarted app comes up logged
                // out.
                BFClassApp.resetUser();
                BFClassApp.rebootApp();
                break;


        }
    }

    /**
     * Shows the login toast and returns true when userId is empty, so the caller returns at once;
     * otherwise it returns false.
     */
    private boolean promptLoginIfLoggedOut() {
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.getInstance().showBottomTip("请先登录");
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, nothing happens here and once stays true.
        if (!TextUtils.isEmpty(userId)) {
            renderIcon();
            if (!once) {
                requestPageData();
            }
            once = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches every time the page is shown again; requestPageData itself skips the call when
        // logged out.
        if (!hidden) {
            requestPageData();
        }
    }

    /**
     * Holds only the latest refetch; a new subscription overwrites the previous one without
     * disposing it.
     */
    private Disposable infoDisposable;

    @Override
    public void onDestroy() {
        // A refetch still in flight no longer reaches this page's views.
        if (infoDisposable != null) infoDisposable.dispose();
        super.onDestroy();
    }

    private void requestPageData() {
        if (!TextUtils.isEmpty(userId)) {
            // The result is drawn with the same renderContainer the first load uses, and any error
            // puts back the login prompt and its reboot tap.
            CLServiceFactory.getInstance().createService(Api.class).info(register)
                    .compose(TransformUtil.defaultSchedulers())
                    .subscribe(new Observer<OperateResult<Register>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            infoDisposable = d;
                        }

                        @Override
                        public void onNext(OperateResult<Register> result) {
                            renderContainer(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            tv_name.setText("请登录");
                            tv_name.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BFClassApp.rebootApp();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The avatar loads only when a URL is stored, and the stored nickname shown here is later
     * replaced by the server's name in renderContainer.
     */
    private void renderIcon() {
        userIcon = BFClassApp.getUserIcon();
        if (!TextUtils.isEmpty(userIcon)) {
            Glide.with(mActivity).load(userIcon).into(person_img);
        }
        tv_name.setText(BFClassApp.getNickName());
    }

    @Override
    protected void onDataSuccessReceived() {
        super.onDataSuccessReceived();
        // The status view is switched to content only when it exists.
        if (null != mStatusView)
            mStatusView.showContent();
    }

    @Override
    protected int setContainerLayoutId() {
        return R.layout.fragment_mine;
    }
}
