/*
 * Gives an activity a toolbar, a centered title, an optional bottom navigation bar and one content
 * container whose fragments are shown, hidden, added or replaced. setupViews looks up these views
 * and hides the bottom bar when showBottomBar returns false; subclasses override showBottomBar,
 * initBundleArguments and setLayoutResourceId to shape the screen. initAndRestoreFragment has to
 * run before switchFragment, because it sets mFragmentManager and mCurrentFragment, which
 * switchFragment reads. From then on mCurrentFragment follows whichever fragment is visible.
 */
package com.an.youzhu.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

public class BaseToolBarActivity extends BaseActivity {

    //toolbar
    protected Toolbar mToolBar;
    //底部bar
    protected BottomNavigationView mBottomBar;
    //fm管理器
    protected FragmentManager mFragmentManager;
    //当前主页
    protected BaseFragment mCurrentFragment;

    TextView tv_centerTitle;

    private DrawerClickListener drawerClickListener;

    public Toolbar getToolBar(){
        return mToolBar;
    }

    public DrawerClickListener getDrawerClickListener() {
        return drawerClickListener;
    }

    public void setDrawerClickListener(DrawerClickListener drawerClickListener) {
        this.drawerClickListener = drawerClickListener;
    }

    public void hideToolbar(){
        mToolBar.setVisibility(View.GONE);
    }

    public void showToolbar(){
        mToolBar.setVisibility(View.VISIBLE);
    }

    /**
     * 添加返回的navigation
     */
    public void addNavigation() {
        mToolBar.setNavigationIcon(R.mipmap.nav_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the click handler is set here, not an icon, so the icon stays whatever was set before;
     * a click with no listener registered does nothing.
     */
    public void showDrawer() {
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerClickListener!=null){
                    drawerClickListener.onDrawerClick();
                }
            }
        });
    }

    public void hideDrawer() {
        // Clearing both icon and handler also removes any back navigation that addNavigation
        // installed.
        mToolBar.setNavigationIcon(null);
        mToolBar.setNavigationOnClickListener(null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        mToolBar = $(R.id.toolbar);
        mBottomBar = $(R.id.bottomBar);
        // A null tint list makes the bottom bar draw its icons in their own colors instead of one
        // tint.
        mBottomBar.setItemIconTintList(null);

        tv_centerTitle = $(R.id.center_title);

        if (!showBottomBar()) {
            mBottomBar.setVisibility(View.GONE);
        }
        initToolBar();
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        mToolBar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
    }

    /**
     * 设置toolbar的title
     * @param title
     */
    protected void setToolBarTitle(String title){
            mToolBar.setTitle(title);
    }

    public void setCenterBarTitle(String title) {
        tv_centerTitle.setText(title);
    }

    /**
     * The container's existing fragment decides the path: on a first load it is null and `to` is
     * installed, but after recreation the manager has already restored the fragments, so `to` is
     * ignored and mCurrentFragment becomes the restored one.
     */
    protected void initAndRestoreFragment(Bundle savedInstanceState, BaseFragment to) {
        boolean currentFragmentIsNull;
        mFragmentManager=getSupportFragmentManager();
        mCurrentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.contentContainer);
        currentFragmentIsNull=mCurrentFragment==null;
        FragmentTransaction transaction=mFragmentManager.beginTransaction();
        if(currentFragmentIsNull){
            //第一次加载
            mCurrentFragment=to;
            // initBundleArguments is called twice, so an override that builds a new Bundle on each
            // call ends up setting the second one.
            if(initBundleArguments()!=null){
                mCurrentFragment.setArguments(initBundleArguments());
            }
            // commitNow attaches the fragment before the method returns, so mCurrentFragment is
            // live for the restore step and for callers.
            transaction.replace(R.id.contentContainer,mCurrentFragment).commitNow();

        }
        if (savedInstanceState!=null){
            //保存时先隐藏所有保证当前界面不回到第一次创建的地方
            // A fresh transaction, because the first-load branch may have committed the other one.
            transaction=mFragmentManager.beginTransaction();
            List<Fragment> fragments=mFragmentManager.getFragments();
            // Restored hidden/shown states may leave several switched pages visible at once;
            // hiding every one and then showing only mCurrentFragment keeps a single page on
            // screen.
            for (int i = 0; fragments!=null&&i < fragments.size(); i++) {
                if(fragments.get(i)!=null){
                    transaction.hide(fragments.get(i));
                }

            }
            transaction.show(mCurrentFragment).commitNow();
        }

    }

    protected void switchFragment(BaseFragment to) {
        switchFragment(to, false);
    }

    /**
     * Pages are matched by class name, so switching to a new instance of the class already shown
     * does nothing. The old page is hidden, not removed, so its state is kept, and the commit is
     * allowed even after state has been saved.
     */
    protected void switchFragment(BaseFragment to, boolean isDefault) {
        if (to.getClass().getName().equals(mCurrentFragment.getClass().getName())) {
            //这次需要跳转的界面与上次相同直接return
            return;
        }
        FragmentTransaction transaction=mFragmentManager.beginTransaction();
        if (!isDefault){
            //非默认界面就使用动画
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        // A fragment is added to the container only once; later switches to it just show it again.
        if (to.isAdded()){
            transaction.hide(mCurrentFragment).show(to).commitNowAllowingStateLoss();
        }else{
            transaction.hide(mCurrentFragment).add(R.id.contentContainer,to).commitNowAllowingStateLoss();
        }
        mCurrentFragment=to;

    }

    /**
     * 对包含不隐藏的fragment进行处理
     * @param fragment
     */
    protected void replaceFragment(Fragment fragment){
        // The commit is asynchronous, and mCurrentFragment is not updated here.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer,fragment);
        transaction.commit();
    }

    /**
     * 对包含不隐藏的fragment进行处理
     * @param fragment
     */
    protected void addFragment(Fragment fragment){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentContainer,fragment);
        transaction.commit();
    }

    /**
     * Returning null means the first-load fragment gets no arguments set.
     */
    protected Bundle initBundleArguments(){
        return null;
    }

    /**
     * 设置当前布局
     * @return
     */
    @Override
    protected int setLayoutResourceId() {
        return  R.layout.activity_main;
    }

    protected boolean showBottomBar(){
        return true;
    }

    public interface DrawerClickListener {
        public void onDrawerClick();
    }
}
