/*
 * Hosts one fragment page described by a PageInfo in the launching Intent, with a white status
 * bar, a back arrow and a centered title from that PageInfo. init reads the Intent extras
 * (animation flags, the page class, and an argument Bundle that also carries event-bus and
 * orientation flags), creates the fragment and passes it to initAndRestoreFragment; setupViews
 * reads the pageInfo that init stored. Toolbar menus arrive as sticky MenuInflateEvent posts and
 * clicks go back out as MenuClickEvent posts with the same tag. Activity and permission results
 * are passed down into the page's fragments, and touch dispatch is changed for a chat page's send
 * button and to hide the keyboard when a touch lands outside the focused EditText.
 */
package com.an.youzhu.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.an.youzhu.R;
import com.an.youzhu.base.bean.MenuClickEvent;
import com.an.youzhu.base.bean.MenuInflateEvent;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.constant.Config;
import com.an.youzhu.utils.ViewUtils;
import com.an.youzhu.view.ChatView;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonActivity extends BaseToolBarActivity {

    private BaseFragment page;
    private PageInfo pageInfo;
    /**
     * eventFlag "1" turns on event-bus subscription; portraitFlag "0" forces portrait.
     */
    private String eventFlag = "0";
    /**
     * A non-empty value makes the back arrow finish through the shared-element return transition.
     */
    private String animFlag = "";
    private String enterAnimFlag = "";
    private String portraitFlag = "0";

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        animFlag = intent.getStringExtra(Config.ANIM_FLAG);
        enterAnimFlag = intent.getStringExtra(Config.ENTER_ANIM_FLAG);
        // The fade is applied only for the fade flag and on API 21 or later, where
        // Window.setEnterTransition exists.
        if (Config.FADE_ANIM_FLAG.equals(enterAnimFlag) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade().setDuration(50));
        }
        // The Intent must carry PAGE_ARG, since pageInfo is dereferenced on the next line and
        // again in setupViews.
        pageInfo = (PageInfo) intent.getSerializableExtra(Config.PAGE_ARG);

        page = ViewUtils.createFragment(pageInfo.getClazz());
        Bundle arguments = intent.getBundleExtra(Config.BUNDLE_ARG);
        if(arguments!=null){
            // A BUNDLE_ARG without these keys keeps the defaults: the event bus is off and portrait
            // is forced.
            eventFlag = arguments.getString(Config.EVENT_FLAG, eventFlag);
            portraitFlag = arguments.getString(Config.PORTRAIT_FLAG, portraitFlag);
            page.setArguments(arguments);
        }
        initAndRestoreFragment(savedInstanceState, page);
        // After recreation the restored fragment is the page, not the fresh instance made above.
        page = mCurrentFragment;
        checkContentFragment();
    }

    @Override
    protected boolean forcePortraitScreen() {
        // With the default "0", portrait is forced; only a Bundle that sets PORTRAIT_FLAG to
        // another value allows rotation.
        if ("0".equals(portraitFlag)) {
            return true;
        }
        return false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        //初始化默认的标题
        setCenterBarTitle(pageInfo.getTitle());
        //根据页面信息隐藏标题栏，并开启导航回退
        if (pageInfo.getHideTitle() == 1) {
            mToolBar.setVisibility(View.GONE);
        }
        // The back arrow is installed even when hideTitle hides the toolbar.
        mToolBar.setNavigationIcon(R.mipmap.nav_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(animFlag)) {
                    finish();
                } else {
                    supportFinishAfterTransition();
                }
            }
        });
    }

    /**
     * The first menu tag received is kept and ties this toolbar to one page's menu events.
     */
    private String menuResourceTag;

    //根据事件填充toolbar菜单
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInflateMenuEvent(MenuInflateEvent menuInflateEvent) {
        // Once a tag is stored, events with a different tag are dropped: with "A" stored, an event
        // tagged "B" returns without touching the menu. A null or empty stored tag accepts any
        // event, and sticky delivery also brings an event posted before this activity subscribed.
        if (!TextUtils.isEmpty(menuResourceTag) && !menuResourceTag.equals(menuInflateEvent.getMenuResourceTag())) {
            return;
        }
        menuResourceTag = menuInflateEvent.getMenuResourceTag();
        mToolBar.getMenu().clear();

        // A resource id of 0 leaves the menu cleared, which is how a page removes its menu.
        if (menuInflateEvent.getMenuResouceId() == 0) {
            return;
        }
        mToolBar.inflateMenu(menuInflateEvent.getMenuResouceId());
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MenuClickEvent menuClickEvent=new MenuClickEvent();
                menuClickEvent.setMenuId(item.getItemId());
                menuClickEvent.setMenuResourceTag(menuResourceTag);
                EventBus.getDefault().post(menuClickEvent);
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        
        
    }

    //是否需要订阅eventbus
    @Override
    protected boolean isNeedEventBus() {
        if ("1".equals(eventFlag)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null) {
            handleResult(page, requestCode, resultCode, data);
        }
    }

    /**
     * Walks the tree depth-first: each added fragment gets the result first, then each of its
     * child fragments in the same way, so pages nested at any depth receive it; a fragment that is
     * not added is skipped together with its children.
     */
    private void handleResult(Fragment fg, int requestCode, int resultCode, Intent data) {
        if (!fg.isAdded()) {
            return;
        }

        fg.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = fg.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike handleResult, this passes the result only to the page's direct children, not to
        // the page itself or to deeper levels.
        List<Fragment> fragments = page.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    protected boolean showBottomBar() {
        return false;
    }

    private TextView tvSend;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (page != null) {
            if (page instanceof ChatView) {
                // tvSend is taken from the page on every touch; for a page that is not a ChatView
                // it stays null and the default dispatch runs.
                tvSend = ((ChatView) page).getSendView();
            }
        }
        //解决对聊天界面中发送点击事件的响应
        if (tvSend != null) {
            // With the send view at left 900, top 1700, width 120 and height 80, its rectangle is
            // x 900–1020 and y 1700–1780; a touch at (950, 1740) falls inside, while one exactly
            // on an edge does not, because the comparisons are strict.
            int[] l = {0, 0};
            tvSend.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + tvSend.getHeight();
            int right = left + tvSend.getWidth();
            int xDown = (int) ev.getRawX();
            int yDown = (int) ev.getRawY();
            //判断点击事件在TextView的EventRect内，如果在就要把事件传递给onTouchEvent
            if (xDown > left && xDown < right && yDown > top && yDown < bottom) {
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
                //不加onTouchEvent，就只显示一个不可点击的发送图标
                return onTouchEvent(ev);
            } else {
                return handlerOtherTypeDispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only ACTION_DOWN may hide the keyboard; other actions go to the window first and fall back
     * to onTouchEvent, the same order the default Activity dispatch uses.
     */
    private boolean handlerOtherTypeDispatchTouchEvent(MotionEvent ev){
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (v != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                }

            }

            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds. As a side effect in that case it changes the view's focusable settings, so
        // callers should expect that change.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }

        }
        return false;
    }

    private void checkContentFragment() {

    }
}
