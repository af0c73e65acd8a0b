/*
 * Main screen that switches between four fragments (home, a SpreadListFragment used as the
 * collection list, messages and mine) through the bottom navigation bar, with home shown first.
 * The logged-in user id is read once in init. That id decides whether crash reporting starts and
 * whether the add button opens the publish page or offers a login. The toolbar is hidden on the
 * home and mine tabs and shown with a title on the other two; the holder view is kept in step with
 * it.
 */
package com.an.youzhu;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.an.youzhu.base.activity.BaseToolBarActivity;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.HomeFragment;
import com.an.youzhu.fragment.MessageFragment;
import com.an.youzhu.fragment.MineFragment;
import com.an.youzhu.fragment.PublishFragment;
import com.an.youzhu.fragment.SpreadListFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.StringUtils;
import com.an.youzhu.widget.ConfirmDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.bugly.crashreport.CrashReport;

public class MainActivity extends BaseToolBarActivity implements View.OnClickListener {

    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private SpreadListFragment collectFragment;
    private MineFragment mineFragment;
    private ImageView iv_add;
    private View holder;
    private String userId;


    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        isMain = true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Read only here, so a later login or logout elsewhere is not seen until a new
        // MainActivity runs init again, as happens after rebootApp.
        userId = BFClassApp.getLoginUserId();
        // Crash reporting starts only for a logged-in user; the third argument false turns Bugly's
        // debug mode off.
        if (!StringUtils.isEmpty(userId)) {
            //启动崩溃日志收集
            CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        }
        homeFragment = new HomeFragment();
        messageFragment = new MessageFragment();

        // The collection tab reuses SpreadListFragment and is configured only by this argument,
        // which has to be set before the fragment is attached.
        Bundle bundle = new Bundle();
        bundle.putString("querytype","sc");
        collectFragment = new SpreadListFragment();
        collectFragment.setArguments(bundle);

        mineFragment = new MineFragment();

        // savedInstanceState is passed along so the base class can restore fragments after
        // recreation; homeFragment is the initial one.
        initAndRestoreFragment(savedInstanceState, homeFragment);
    }

    /**
     * Sleeps for two seconds on the calling thread, which blocks the UI on the main thread, then
     * finishes and ends the process.
     */
    private void finishAndExitDelayed() {
        SystemClock.sleep(2000);
        finish();
        System.exit(0);
    }

    @Override
    public void hideToolbar() {
        super.hideToolbar();
        // The null check is needed because setupViews calls hideToolbar before holder is assigned.
        if (holder != null)
            holder.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar() {
        super.showToolbar();
        if (holder != null)
            holder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The toolbar starts hidden to match the initial home tab; holder is still null at this
        // point, so only the base toolbar changes.
        hideToolbar();
        iv_add = $(R.id.iv_add);
        holder = $(R.id.holder);

        iv_add.setVisibility(View.VISIBLE);
        iv_add.setOnClickListener(this);

        mBottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_home: {
                        hideToolbar();
                        switchFragment(homeFragment);
                    }
                    break;
                    case R.id.tab_youzhu: {
                        showToolbar();
                        setCenterBarTitle("收藏");
                        switchFragment(collectFragment);
                    }
                    break;
                    case R.id.tab_message: {
                        showToolbar();
                        setCenterBarTitle("消息");
                        switchFragment(messageFragment);
                    }
                    break;
                    case R.id.tab_mine: {
                        hideToolbar();
                        switchFragment(mineFragment);
                    }
                    break;
                }
                // Returning true, even for an unmatched id, lets the navigation bar mark the
                // tapped item as selected.
                return true;
            }
        });
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_main_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add: {
                // With no stored user id, confirming the dialog restarts the app at the splash
                // screen instead of opening the publish page.
                if (StringUtils.isEmpty(userId)) {
                    new ConfirmDialog(this, "登录吗?") {
                        @Override
                        protected void onPositiveClick() {
                            BFClassApp.rebootApp();
                        }
                    }.show();
                    return;
                }
                // The publish page opens only when the "menu" preference is non-empty; otherwise a
                // logged-in user's tap does nothing.
                String menu = PrefUtils.getString(this, "menu", "");
                if (!TextUtils.isEmpty(menu))
                    JumpPage.jump(this, new PageInfo("发布", PublishFragment.class));
            }
            break;
        }
    }
}
