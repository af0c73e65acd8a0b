/*
 * Full-screen popup that shows either a two-column channel grid or a four-column label grid,
 * switched by setIslable. The channel grid is built from the Category list cached in preferences
 * under "menu". The constructor appends a trailing entry with id "-1" to the caller's label list,
 * and addLabel inserts user labels with id "-2" just before that entry. getFilterResult reads the
 * checked flags from both lists into one reused FilterResult. Every close path runs dismiss, which
 * notifies the FinishListener first.
 */
package com.an.youzhu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.an.youzhu.R;
import com.an.youzhu.adapter.ChannelAdapter;
import com.an.youzhu.adapter.LabelAdapter;
import com.an.youzhu.bean.Category;
import com.an.youzhu.bean.FilterResult;
import com.an.youzhu.bean.Label;
import com.an.youzhu.bean.LabelList;
import com.an.youzhu.bean.SpreadPage;
import com.an.youzhu.listener.FilterCloseListener;
import com.an.youzhu.utils.PrefUtils;

import java.util.List;

public class FilterPopWindow extends PopupWindow implements View.OnClickListener, FilterCloseListener {

    private Context context;
    private View mMenuView;
    private TextView tv_title;
    private TextView tv_finish;
    private TextView tv_tip;
    StatusView status_view;
    private NestedScrollView nestedScrollView;
    private RecyclerView rv_channel;
    private RecyclerView rv_label;
    private ChannelAdapter channelAdapter;
    private FinishListener finishListener;
    private LabelAdapter labelAdapter;
    private LabelList labelList;
    private SpreadPage spreadPage;
    private FilterResult filterResult;
    private AddListener addListener;

    public void addLabel(String label) {
        // Names are compared exactly, and a duplicate is ignored, so adding "a" twice leaves one
        // entry.
        boolean has = false;
        for (Label l : labelList.getList()) {
            if (label.equals(l.getName())) {
                has = true;
            }
        }
        if (!has) {
            Label l = new Label();
            l.setId("-2");
            l.setName(label);
            // Inserts before the last item, the "-1" entry the constructor appended; e.g. three
            // labels plus that entry make size 4, so the new label goes to index 3 and the "-1"
            // entry moves to 4. The guard keeps the index at 0 for an empty list.
            int insertIndex = labelList.getList().size() - 1 < 0 ? 0 : labelList.getList().size() - 1;
            labelList.getList().add(insertIndex,l);
            labelAdapter.notifyDataSetChanged();
        }
    }

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
        if (labelAdapter != null) {
            labelAdapter.setAddListener(addListener);
        }
    }

    public FilterResult getFilterResult() {
        // If several categories are checked, the last in list order wins; if none is checked, the
        // banner from an earlier call stays.
        for (Category category : spreadPage.getCategories()) {
            if (category.isChecked()) {
                filterResult.setBanner(category);
            }
        }
        // Every call returns the same FilterResult, so both lists are emptied before refilling to
        // avoid repeated entries.
        if (filterResult.getLabelList() != null) {
            filterResult.getLabelList().clear();
        }
        if (filterResult.getAddlabelList() != null) {
            filterResult.getAddlabelList().clear();
        }
        for (Label label : labelList.getList()) {
            // Checked labels go to the label list whatever their id, and unchecked "-2" labels go
            // to the added list; a checked "-2" label lands only in the label list.
            if (label.isChecked()) {
                filterResult.getLabelList().add(label);
            } else if("-2".equals(label.getId())) {
                filterResult.getAddlabelList().add(label);
            }
        }
        return filterResult;
    }

    /**
     * true shows the label grid with the finish button and tip; false shows the channel grid
     * without a finish button, so the popup then closes by a tap below the content or through
     * close.
     */
    public void setIslable(boolean islable) {
        if (islable) {
            tv_title.setText("请选择标签");
            rv_channel.setVisibility(View.GONE);
            rv_label.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("请选择发布频道");
            rv_channel.setVisibility(View.VISIBLE);
            rv_label.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    //实现onClick方法
    @Override
    public void onClick(View v) {
        // Both branches dismiss; tv_finish is the only view that registers this listener.
        switch (v.getId()) {
            case R.id.tv_finish:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    public FilterPopWindow(final Context context, LabelList labels) {
        super(context);

        this.context=context;
        // The caller's LabelList is kept and changed in place, and each construction appends
        // another "-1" entry to it.
        labelList = labels;
        Label l = new Label();
        l.setName("自定义");
        l.setId("-1");
        labelList.getList().add(l);
        spreadPage = new SpreadPage();
        filterResult = new FilterResult();
        // Categories are parsed from the JSON string stored under "menu"; when that string is
        // empty, they stay whatever SpreadPage starts with.
        String menu = PrefUtils.getString(context, "menu", "");
        if (!TextUtils.isEmpty(menu)) {
        List<Category> categories = JSON.parseArray(menu, Category.class);
            spreadPage.setCategories(categories);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_filter, null);
        status_view = mMenuView.findViewById(R.id.status_view);
        nestedScrollView = mMenuView.findViewById(R.id.scrollView);
        tv_finish = mMenuView.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);
        tv_title = mMenuView.findViewById(R.id.tv_title);
        rv_label = mMenuView.findViewById(R.id.rv_label);
        tv_tip = mMenuView.findViewById(R.id.tv_tip);
        rv_label.setLayoutManager(new GridLayoutManager(context,4, LinearLayoutManager.VERTICAL, false));
        labelAdapter = new LabelAdapter(context, R.layout.label_item, labelList.getList());
        rv_label.setAdapter(labelAdapter);
        rv_channel = mMenuView.findViewById(R.id.rv_channel);
        rv_channel.setLayoutManager(new GridLayoutManager(context,2, LinearLayoutManager.VERTICAL, false));
        channelAdapter = new ChannelAdapter(context, R.layout.channel_item, spreadPage.getCategories());
        // Hands this popup to the channel adapter as its FilterCloseListener, which gives it a way
        // to call close.
        channelAdapter.setFilterCloseListener(this);
        rv_channel.setAdapter(channelAdapter);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.analyse_more_anim_style);
        // 点击内容区域下方消失
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = nestedScrollView.getTop();
                int leftN = (int) event.getX();
                int topN = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release lower than the scroll view's top closes the popup; with a top of
                    // 200, lifting at y 350 dismisses it.
                    if (topN > height) {
                      dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mMenuView itself, including
                // ones above the scroll view.
                return true;
            }
        });
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void dismiss() {
        // The listener is notified before the window closes, on every dismissal path.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.dismiss();
    }

    public void resetToTop() {//复位
        if (nestedScrollView != null) {
            nestedScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Carries no data; the selection is read through getFilterResult.
     */
    public interface FinishListener {
        void onFinish();
    }

    public interface AddListener {
         void add();
    }
}
