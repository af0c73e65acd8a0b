/*
 * Base fragment that runs view creation through a fixed order of hooks and can wire an options
 * menu over EventBus. onCreateView inflates setLayoutResourceId, then calls init, initWidget,
 * initData and initOther, so views found in initWidget are ready when initData uses them. With
 * EVENT_FLAG "1" in the arguments, onStart registers for MenuClickEvent and posts a sticky
 * MenuInflateEvent tagged with the class name, and onStop unregisters.
 */
package com.an.youzhu.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.an.youzhu.base.bean.MenuClickEvent;
import com.an.youzhu.base.bean.MenuInflateEvent;
import com.an.youzhu.constant.Config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {


    protected View fragmentRootView;
    protected Activity mActivity;
    private String  eventFlag;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives "0" and missing arguments leave null, so event handling is on
            // only when the arguments explicitly hold "1".
            eventFlag = bundle.getString(Config.EVENT_FLAG, "0");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Valid only after onCreateView has set fragmentRootView; an earlier call throws
     * NullPointerException.
     */
    protected <T extends View> T $(int id) {
        return fragmentRootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentRootView = inflater.inflate(setLayoutResourceId(), container, false);
        init(savedInstanceState);
        initWidget(fragmentRootView);
        initData();
        initOther(savedInstanceState);
        return fragmentRootView;
    }



    /**
     * layout 布局资源ID
     *
     * @return 资源id
     */
    protected abstract int setLayoutResourceId();

    //数据初始化
    protected void initData() {
    }

    //初始化监听器、适配器
    protected void initWidget(View parentView) {
    }

    //其他初始化
    protected void initOther(Bundle savedInstanceState) {
    }


    protected boolean isNeedEventBus(){
        return "1".equals(eventFlag);
    }
    private void inflateMenu(){
        MenuInflateEvent menuInflateEvent = new MenuInflateEvent();
        menuInflateEvent.setMenuResouceId(getMenuResouceId());
        menuInflateEvent.setMenuResourceTag(getMenuResourceTag());
        EventBus.getDefault().postSticky(menuInflateEvent);
    }

    private String getMenuResourceTag() {
        return getClass().getName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuClickEvent(MenuClickEvent menuClickEvent){
        // Every registered fragment receives every click, so the class-name tag narrows handling
        // to the asker. Two live instances of one class would both react.
        if(getClass().getName().equals(menuClickEvent.getMenuResourceTag()))
            onMenuClick(menuClickEvent.getMenuId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers and posts only while started, and onStop unregisters under the same check.
        if(isNeedEventBus()){
            EventBus.getDefault().register(this);
            inflateMenu();
        }
    }

    protected void onMenuClick(int menuId) {
    }

    protected int getMenuResouceId() {
        return 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(isNeedEventBus())
            EventBus.getDefault().unregister(this);
    }
}
