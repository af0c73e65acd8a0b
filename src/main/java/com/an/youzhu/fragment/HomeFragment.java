/*
 * Home screen. It shows a banner, a four-column menu grid and a tabbed pager of SpreadListFragment
 * pages, all built from one SpreadPage result. initWidget first checks location permissions and
 * may start a one-shot AMap location fix that writes the address into tv_city, then binds views
 * and calls requestData. HomePresenter answers through renderPage and renderCategoryList. The
 * status view shows loading, error or content around those calls. A preference flag records a
 * denied permission request so the consent dialog is not shown again.
 */
package com.an.youzhu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.activity.SearchActivity;
import com.an.youzhu.adapter.BannerViewHolder;
import com.an.youzhu.adapter.HomeSortGridAdapter;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.CategoryList;
import com.an.youzhu.bean.SpreadPage;
import com.an.youzhu.constant.Config;
import com.an.youzhu.presenter.HomePresenter;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.HomeView;
import com.an.youzhu.widget.ConfirmDialog;
import com.an.youzhu.widget.StatusView;
import com.an.youzhu.widget.tablayout.EasyTabLayout;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements HomeView, View.OnClickListener {
    private MZBannerView mMZBanner;
    private RecyclerView rv_menu;
    private String[] titles ;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private HomePresenter presenter;
    private String userId;
    private StatusView status_view;
    private EasyTabLayout tab_layout;
    private ViewPager viewpager;
    private LinearLayout ll_search;
    private ImageView iv_left_btn;
    private TextView tv_city;


    @Override
    protected void initWidget(final View rootView) {
        super.initWidget(rootView);
        userId = BFClassApp.getLoginUserId();
        // This runs before the views below are bound, but tv_city is only used later, inside the
        // asynchronous location callback.
        checkGpsPermission(mActivity);
        presenter = new HomePresenter(this);

        tv_city = $(R.id.tv_city);
        mMZBanner =  $(R.id.banner);
        tab_layout = $(R.id.tab_layout);
        viewpager = $(R.id.viewpager);
        rv_menu = $(R.id.rv_menu);
        status_view = $(R.id.status_view);
        ll_search = $(R.id.ll_search);
        iv_left_btn = $(R.id.iv_left_btn);
        iv_left_btn.setOnClickListener(this);

        // The search bar only opens SearchActivity and passes no extras.
        ll_search.setOnClickListener(v -> startActivity(new Intent(mActivity, SearchActivity.class)));

        status_view.setParent(false);
        // Retry reruns the whole load, banner data and category list together.
        status_view.setOnRetryListener(v -> requestData());

        requestData();
    }

    private AMapLocationClient client;

    /**
     * Uses the client shared through BFClassApp. setOnceLocation(true) requests a single
     * high-accuracy fix that includes an address. The listener then either shows and saves that
     * address or, on a non-zero error code, logs the error and shows a toast.
     */
    private void startGPS(){
        client =  BFClassApp.getClient();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        if (client != null) {
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            //定位成功回调信息，设置相关消息
                            tv_city.setText(amapLocation.getAddress());
                            BFClassApp.saveLocation(amapLocation.getLatitude(), amapLocation.getLongitude(), amapLocation.getAddress());
                        } else {
                            //显示错误信息ErrCode是错误码，errInfo是错误信息
                            Log.i("TAG", amapLocation.getErrorInfo());
                            // mActivity is checked because the fix can arrive after the fragment
                            // has detached.
                            if(mActivity != null){
                                Toast toast =  Toast.makeText(mActivity, "定位未开启，请在设置中打开定位", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }
            });
            client.startLocation();
        }
    }

    /**
     * If all three location permissions are granted, it initialises the map SDK and starts the
     * fix. Otherwise it asks only while the stored flag is "0". The flag becomes "1" after a
     * denial, so the consent dialog stays hidden on later visits.
     */
    private void checkGpsPermission(Activity mActivity){
        //Android6.0以上的版本的手机需要先给予权限在调用地图SDK
        String flag = PrefUtils.getString(mActivity, Config.PERMISSON_GPS_FLAG, "0");
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED)){
            BFClassApp.initMapSDK();
            startGPS();
        }else{
            if("0".equals(flag)) {
                // The system permission prompt appears only after the user accepts this dialog.
                // Its result comes back in onRequestPermissionsResult.
                new ConfirmDialog((FragmentActivity) mActivity, "请求获取您的位置信息，给您推荐附近的信息，是否授权?") {
                    @Override
                    protected void onPositiveClick() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            requestPermissions(new String[]{  Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, Config.PERMISSION_GPS);
                        } else {
                            requestPermissions(new String[]{  Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS}, Config.PERMISSION_GPS);
                        }
                    }
                }.show();
            }
        }
    }

    /**
     * Same three-permission check as checkGpsPermission, with no side effects. onClick uses it
     * before opening the map page.
     */
    private boolean hasGpsPermission(Activity mActivity){
        //Android6.0以上的版本的手机需要先给予权限在调用地图SDK
        if((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GPS is the request code passed in onPositiveClick. Other codes are ignored
        // here.
        if(requestCode == Config.PERMISSION_GPS){
            // Only the first entry is checked, which is ACCESS_FINE_LOCATION in the request order
            // used above.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resetting the flag to "0" lets the consent dialog appear again if permission is
                // later revoked.
                PrefUtils.putString(mActivity, Config.PERMISSON_GPS_FLAG, "0");
                BFClassApp.initMapSDK();
                startGPS();
            }else{
                PrefUtils.putString(mActivity, Config.PERMISSON_GPS_FLAG, "1");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Overwrites the city label with the address cached in preferences, when one exists, each
        // time the fragment resumes.
        if(tv_city != null && !TextUtils.isEmpty(PrefUtils.getString(mActivity, "address", ""))){
            tv_city.setText(PrefUtils.getString(mActivity, "address", ""));
        }
    }

    /**
     * page() is always requested. categoryList() runs only when a login user id is present, so the
     * menu preference is not refreshed for a session without one.
     */
    private void requestData(){
        if(presenter != null){
            status_view.setVisibility(View.VISIBLE);
            status_view.showLoading();
            presenter.page();

            if(!TextUtils.isEmpty(userId)) {
                presenter.categoryList();
            }
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public void renderPage(SpreadPage spreadPage) {
        // A null result counts as a failed load and shows the status view's error state with its
        // retry action.
        if(spreadPage == null){
            status_view.showError();
            return;
        }
        if(spreadPage.getBanner() != null && spreadPage.getBanner().size() > 0) {
            mMZBanner.setVisibility(View.VISIBLE);
            // A single banner neither loops nor shows dots. For example, a list of 3 loops with
            // indicators, while a list of 1 stays still.
            if (spreadPage.getBanner().size() == 1) {
                mMZBanner.setCanLoop(false);
                mMZBanner.setIndicatorVisible(false);
            } else {
                mMZBanner.setCanLoop(true);
                mMZBanner.setIndicatorVisible(true);
            }
            mMZBanner.setIndicatorRes(R.mipmap.dot_s, R.mipmap.dot);
            mMZBanner.setPages(spreadPage.getBanner(), () -> new BannerViewHolder());
            mMZBanner.start();
        }else{
            mMZBanner.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv_menu.getLayoutParams();
        // Adds 6dp of horizontal margin to the grid, converted to pixels for the current screen
        // density.
        params.setMargins(ViewUtils.dp2px(mActivity, 6), 0, ViewUtils.dp2px(mActivity, 6), 0);
        HomeSortGridAdapter sortGridAdapter = new HomeSortGridAdapter(mActivity, R.layout.home_sort_column, spreadPage.getMenu());
        rv_menu.setLayoutParams(params);
        // Vertical scrolling is disabled so the grid lays out its rows in full and never scrolls
        // on its own.
        rv_menu.setLayoutManager(new GridLayoutManager(mActivity, 4) {
            @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        rv_menu.setAdapter(sortGridAdapter);

        // Builds one SpreadListFragment per bottom entry, passing that entry's id as the "sort"
        // argument and its title as the tab label at the same index. If bottom is null, the
        // earlier titles and fragments are kept.
        if(spreadPage.getBottom() != null){
            titles = new String[spreadPage.getBottom().size()];
            fragments = new ArrayList<>();
            for(int i = 0; i < spreadPage.getBottom().size(); i++){
                SpreadListFragment fragment = new SpreadListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("sort", spreadPage.getBottom().get(i).getId());
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles[i] = spreadPage.getBottom().get(i).getTitle();
            }
        }

        // A new adapter is set after fragments is replaced, because PagerAdapter reads the
        // fragments field at each call.
        viewpager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        tab_layout.setViewPager(viewpager, titles);
        status_view.showContent();
    }

    @Override
    public void renderCategoryList(CategoryList categoryList) {
        if(categoryList == null){
            return;
        }
        // Stores the category list as a JSON string under the "menu" preference key. A null result
        // leaves the earlier stored value unchanged.
        String menu = JSON.toJSONString(categoryList.getList());
        PrefUtils.putString(mActivity, "menu", menu);
    }

    /**
     * Child-fragment pager that reads the outer fragments list directly, so the count and items
     * follow whatever list renderPage assigned last.
     */
    class PagerAdapter extends FragmentStatePagerAdapter{
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_left_btn){
            // The map page opens only when all three location permissions are granted. Otherwise a
            // tip is shown.
            if(hasGpsPermission(mActivity)) {
                JumpPage.jump(mActivity, new PageInfo("地图", MapSearchFragment.class));
            }else{
                ToastUtils.getInstance().showBottomTip("请授权定位权限并开启定位");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the saved location through BFClassApp when the home screen is destroyed.
        BFClassApp.resetLocation();
    }
}
