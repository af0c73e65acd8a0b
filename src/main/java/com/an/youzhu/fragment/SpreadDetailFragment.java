/*
 * Shows one listing's details in a list header above its paginated comments, with a sticky footer
 * for commenting, collecting, messaging and complaints. Each page load zips the detail request and
 * the comment-list request into one result and stores the detail in spreadDetail along the way.
 * onDataSuccessReceived builds the header only on the first success and refreshes the comment
 * count every time. Two Register objects are shared: register drives loading and messaging, and
 * send drives commenting and collecting. A sent comment clears the input and reloads, a collect
 * toggles the local flag, and a message request opens ChatFragment.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.adapter.CommentAdapter;
import com.an.youzhu.adapter.DetailBannerViewHolder;
import com.an.youzhu.api.Api;
import com.an.youzhu.base.bean.OperateResult;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseListFragment;
import com.an.youzhu.bean.Comment;
import com.an.youzhu.bean.Register;
import com.an.youzhu.bean.SpreadDetail;
import com.an.youzhu.bean.WxyBean;
import com.an.youzhu.presenter.SpreadDetailPresenter;
import com.an.youzhu.retrofit.retrofit.CLServiceFactory;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.StringUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.view.SpreadDetailView;
import com.bumptech.glide.Glide;
import com.zhouwei.mzbanner.MZBannerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;

import java.util.Date;

public class SpreadDetailFragment extends BaseListFragment<Comment> implements View.OnClickListener, SpreadDetailView {

    private CommentAdapter adapter;
    private SpreadDetailPresenter presenter;
    private View headerView;
    private View footView;
    private MZBannerView mMZBanner;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_type;
    private TextView tv_username;
    private TextView tv_tel;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_detail;
    private TextView tv_label1;
    private TextView tv_label2;
    private TextView tv_label3;
    private TextView tv_send;
    private TextView tv_message;
    private TextView tv_sc;
    private TextView tv_sc_s;
    private TextView tv_fx;
    private TextView tv_wxy;
    private TextView tv_ts;
    private TextView tv_pl;
    private EditText et_comment;
    private LinearLayout ll_pl;
    private LinearLayout ll_label;
    /**
     * Read once in init from BFClassApp. An empty userId hides the footer and makes onClick refuse
     * every action.
     */
    private String userId;
    private String token;
    /**
     * Request body for loading the detail and comments and for the message call. requestData
     * overwrites its page and size on each call.
     */
    private Register register;
    /**
     * Request body for sending comments and collecting. Each action overwrites its comment text or
     * isCollection value.
     */
    private Register send;
    private String spreadId;
    private String categoryName;
    private CircleImageView imageView;
    /**
     * Stays true until renderHeader first runs. It keeps later reloads and page loads from
     * rebuilding the banner and header fields.
     */
    private boolean once = true;
    /**
     * Set inside the zip combiner in requestData, so it is null until the first load succeeds.
     * onDataSuccessReceived, renderHeader, renderCollect, collectSuccess and wxySuccess read it.
     */
    private SpreadDetail spreadDetail;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userId = BFClassApp.getLoginUserId();
        token = BFClassApp.getToken();
        register = new Register();
        send = new Register();
        Bundle arguments = getArguments();
        if (arguments != null) {
            spreadId = arguments.getString("spreadId");
            categoryName = arguments.getString("categoryName");
        }
        adapter = new CommentAdapter(mActivity, R.layout.comment_item, mDataList);
        presenter = new SpreadDetailPresenter(this);
    }

    @Override
    protected void initHeaderView() {
        // The detail layout is inflated with no parent and added as a list header, so it scrolls
        // with the comments. The null check skips adding it when there is no list view.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_spread_detail, null, false);
        mMZBanner = headerView.findViewById(R.id.banner);
        tv_title = headerView.findViewById(R.id.tv_title);
        tv_price = headerView.findViewById(R.id.tv_price);
        tv_type = headerView.findViewById(R.id.tv_type);
        tv_label1 = headerView.findViewById(R.id.tv_label1);
        tv_label2 = headerView.findViewById(R.id.tv_label2);
        tv_label3 = headerView.findViewById(R.id.tv_label3);
        tv_detail = headerView.findViewById(R.id.tv_detail);
        tv_username = headerView.findViewById(R.id.tv_username);
        tv_tel = headerView.findViewById(R.id.tv_tel);
        tv_address = headerView.findViewById(R.id.tv_address);
        tv_time = headerView.findViewById(R.id.tv_time);
        tv_message = headerView.findViewById(R.id.tv_message);
        imageView = headerView.findViewById(R.id.head_id);
        ll_label = headerView.findViewById(R.id.ll_label);
        if (mListView != null) {
            mListView.addHeaderView(headerView);
        }
    }

    @Override
    protected void initStickeyFooterLayout(LinearLayout stickeyFooterLayout) {
        footView = LayoutInflater.from(mActivity).inflate(R.layout.spread_detail_footer, null, false);
        tv_send = footView.findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_sc = footView.findViewById(R.id.tv_sc);
        tv_sc.setOnClickListener(this);
        tv_sc_s = footView.findViewById(R.id.tv_sc_s);
        tv_sc_s.setOnClickListener(this);
        tv_fx = footView.findViewById(R.id.tv_fx);
        tv_fx.setOnClickListener(this);
        tv_wxy = footView.findViewById(R.id.tv_wxy);
        tv_wxy.setOnClickListener(this);
        tv_ts = footView.findViewById(R.id.tv_ts);
        tv_ts.setOnClickListener(this);
        tv_pl = footView.findViewById(R.id.tv_pl);
        tv_pl.setOnClickListener(this);
        et_comment = footView.findViewById(R.id.et_comment);
        ll_pl = footView.findViewById(R.id.ll_pl);
        stickeyFooterLayout.addView(footView);
        // Logged-out users never see the footer. onClick still checks login on every click.
        if (TextUtils.isEmpty(userId)) {
            stickeyFooterLayout.setVisibility(View.GONE);
        } else {
            stickeyFooterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        register.setUserId(userId);
        register.setSpreadId(spreadId);
        // obtainTime is stamped once here from the current Date, so every later load and message
        // request from this register reuses that same value together with type "0".
        register.setType("0");
        register.setToken(token);
        register.setObtainTime(StringUtils.getSecondTimestamp(new Date()));
        send.setUserId(userId);
        send.setSpreadId(spreadId);
        send.setToken(token);
        // commentType "1" stays fixed for every comment sent from this fragment.
        send.setCommentType("1");
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected Observable<OperateResult<Comment>> requestData(int pageIndex, int pageSize) {
        // This OperateResult is what the combiner fills with the comment items and returns.
        OperateResult instance = OperateResult.getInstance();
        register.setSize(pageSize);
        register.setPage(pageIndex);
        // zip emits only after both calls have emitted, pairing their results, and an error in
        // either call fails the combined stream. Both calls use the same register, so they share
        // page, size, spreadId and obtainTime.
        return Observable.zip(CLServiceFactory.getInstance().createService(Api.class).detail(register),
                CLServiceFactory.getInstance().createService(Api.class).getCommentList(register),
                (spreadDetailResult, commentResult) -> {
                    // This assignment is what makes spreadDetail available to
                    // onDataSuccessReceived. The returned result carries only the comments.
                    spreadDetail = spreadDetailResult.getContent();
                    instance.setItems(commentResult.getContent().getList());
                    return instance;
                });
    }

    @Override
    protected void onDataSuccessReceived() {
        super.onDataSuccessReceived();
        // Runs on the first success only, because renderHeader clears once at its end. After that,
        // renderCollect runs only from collectSuccess.
        if (once) {
            renderHeader();
            renderCollect();
        }
        // Runs on every successful load, including the one after sendSuccess reloads, so the count
        // reflects the latest detail response.
        tv_message.setText("全部留言(" + spreadDetail.getCommentNum() + ")");
    }

    private void renderHeader() {
        if (spreadDetail.getPics() != null && spreadDetail.getPics().size() > 0) {
            mMZBanner.setVisibility(View.VISIBLE);
            // With one picture, looping and the indicator are turned off; with two or more
            // pictures, both are on.
            if (spreadDetail.getPics().size() == 1) {
                mMZBanner.setCanLoop(false);
                mMZBanner.setIndicatorVisible(false);
            } else {
                mMZBanner.setCanLoop(true);
                mMZBanner.setIndicatorVisible(true);
            }
            mMZBanner.setIndicatorRes(R.mipmap.dot_s, R.mipmap.dot);
            mMZBanner.setPages(spreadDetail.getPics(), () -> new DetailBannerViewHolder());
            mMZBanner.start();
        } else {
            mMZBanner.setVisibility(View.GONE);
        }

        tv_type.setText(categoryName);
        tv_title.setText(spreadDetail.getTitle());
        tv_price.setText("￥" + spreadDetail.getNowPrice());
        tv_detail.setText(spreadDetail.getContent());
        tv_username.setText(spreadDetail.getSpreadUserName());
        tv_tel.setText(spreadDetail.getContact());
        tv_address.setText(spreadDetail.getAddress());
        tv_time.setText(spreadDetail.getTimeShow());
        if (TextUtils.isEmpty(spreadDetail.getSpreadUserIcon())) {
            imageView.setImageResource(R.mipmap.default_boy);
        } else {
            Glide.with(mActivity).load(spreadDetail.getSpreadUserIcon()).into(imageView);
        }
        // Up to three labels are shown, one per TextView. For example, a list of two fills label1
        // and label2 and hides label3, and any label after the third is not shown.
        if (spreadDetail.getLabelList() != null && spreadDetail.getLabelList().size() > 0) {
            ll_label.setVisibility(View.VISIBLE);
            if (spreadDetail.getLabelList().get(0) != null) {
                tv_label1.setText(spreadDetail.getLabelList().get(0).getName());
                tv_label1.setVisibility(View.VISIBLE);
            } else {
                tv_label1.setVisibility(View.GONE);
            }
            if (spreadDetail.getLabelList().size() >= 2) {
                if (spreadDetail.getLabelList().get(1) != null) {
                    tv_label2.setText(spreadDetail.getLabelList().get(1).getName());
                    tv_label2.setVisibility(View.VISIBLE);
                }
            } else {
                tv_label2.setVisibility(View.GONE);
            }
            if (spreadDetail.getLabelList().size() >= 3) {
                if (spreadDetail.getLabelList().get(2) != null) {
                    tv_label3.setText(spreadDetail.getLabelList().get(2).getName());
                    tv_label3.setVisibility(View.VISIBLE);
                }
            } else {
                tv_label3.setVisibility(View.GONE);
            }
        } else {
            ll_label.setVisibility(View.GONE);
        }

        once = false;
    }

    @Override
    public void onClick(View v) {
        // Every footer action requires a logged-in user, including revealing the comment box.
        if (!checkLogin()) {
            ToastUtils.getInstance().showBottomTip("请先登录");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_send:
                // Text that is empty once trimmed is not sent.
                if (TextUtils.isEmpty(et_comment.getText().toString().trim()))
                    return;
                if (presenter != null) {
                    send.setComment(et_comment.getText().toString().trim());
                    presenter.sendComment(send);
                }
                break;
            case R.id.tv_pl:
                // Only reveals the comment input row; tv_send does the sending.
                ll_pl.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sc:
                if (presenter != null) {
                    // tv_sc is visible when the listing is not collected and sends "1". tv_sc_s is
                    // visible when it is collected and sends "0".
                    send.setIsCollection("1");
                    presenter.collect(send);
                }
                break;
            case R.id.tv_sc_s:
                if (presenter != null) {
                    send.setIsCollection("0");
                    presenter.collect(send);
                }
                break;
            case R.id.tv_wxy:
                if (presenter != null) {
                    // Uses register, not send, so the request carries the loading fields such as
                    // type and obtainTime.
                    presenter.wxy(register);
                }
                break;
            case R.id.tv_ts:
                JumpPage.jump(mActivity, new PageInfo("投诉", FeedbackFragment.class));
                break;
            default:
                break;
        }
    }

    private boolean checkLogin() {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return true;
    }

    @Override
    public void sendSuccess() {
        et_comment.setText("");
        // The input is cleared before reloadPage. The reload refreshes the comments and the count
        // but not the header, because once is already false.
        reloadPage();
    }

    @Override
    public void collectSuccess() {
        // The local flag is inverted rather than read from a response. renderCollect then swaps
        // which of the two buttons is visible.
        spreadDetail.setCollection(!spreadDetail.isCollection());
        renderCollect();
    }

    @Override
    public void wxySuccess(WxyBean content) {
        Bundle bundle = new Bundle();
        bundle.putString("spreadId", spreadId);
        bundle.putString("messageId", content.getMessageId());
        // The chat page is titled with the listing title and receives spreadId plus the messageId
        // returned in the response.
        JumpPage.jump(mActivity, new PageInfo(spreadDetail.getTitle(), ChatFragment.class), bundle);
    }

    @Override
    public void unreadwxySuccess(WxyBean content) {

    }

    private void renderCollect() {
        // Exactly one of tv_sc and tv_sc_s is visible at any time.
        if (spreadDetail.isCollection()) {
            tv_sc.setVisibility(View.GONE);
            tv_sc_s.setVisibility(View.VISIBLE);
        } else {
            tv_sc.setVisibility(View.VISIBLE);
            tv_sc_s.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_spread_detail_ptr;
    }

    @Override
    protected boolean showContentIfEmptyList() {
        return true;
    }
}
