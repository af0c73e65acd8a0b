/*
 * Search page that keeps a history of search keywords and opens a result list for a chosen
 * keyword. setupViews loads the history from the "history" preference into dataList, binds it to a
 * list adapter and wires the buttons, the text box and the keyboard listener. Every search path
 * (keyboard search action, search button, tapping a history row) goes through searchProduct. That
 * method records the keyword with addHistory and then jumps to SpreadListFragment. onDestroy
 * writes dataList back to the preference as a JSON array, so history survives between visits.
 */
package com.an.youzhu.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.an.youzhu.R;
import com.an.youzhu.base.abslistview.CommonAdapter;
import com.an.youzhu.base.abslistview.ViewHolder;
import com.an.youzhu.base.activity.BaseActivity;
import com.an.youzhu.base.bean.PageInfo;
import com.an.youzhu.fragment.SpreadListFragment;
import com.an.youzhu.utils.JumpPage;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ViewUtils;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    ListView mSearchListView;
    TextView btn_search;
    TextView btn_clear;
    ImageView searchBack;
    ProgressBar progressBar;
    EditText searchEdit;
    ImageView searchDeleteImage;
    /**
     * Holds the history, newest first, and is the same list instance given to mAdapter, so
     * changing it and then calling notifyDataSetChanged updates the screen.
     */
    List<String> dataList = new ArrayList<>();
    CommonAdapter mAdapter;
    View viewCover;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            StatusBarCompat.setStatusBarColor(this, Color.WHITE);

        } else {
            StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        }
    }

    /**
     * Scans the whole list for an exact match. A repeated keyword is ignored and keeps its old
     * position, and a new one is inserted at index 0. Example: ["b","a"] plus "c" gives
     * ["c","b","a"], while adding "a" leaves the list unchanged.
     */
    private void addHistory(String s) {
        boolean contains = false;
        for (String item : dataList) {
            if (s.equals(item)) {
                contains = true;
            }
        }
        if (!contains) {
            dataList.add(0, s);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // An empty string means no history has been saved yet, and the check below skips parsing
        // in that case.
        String history = PrefUtils.getString(this, "history", "");
        btn_search = $(R.id.btn_search);
        btn_clear = $(R.id.btn_clear);
        searchBack = $(R.id.search_back);
        mSearchListView = $(R.id.search_list);
        progressBar = $(R.id.internal_search_progress);
        searchEdit = $(R.id.base_search_edit);
        searchDeleteImage = $(R.id.search_delete_image);
        viewCover = $(R.id.view_cover);
        searchBack.setOnClickListener(this);
        searchDeleteImage.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        // Parsed entries are appended to the list the adapter receives next, so they show on the
        // first layout.
        if (!TextUtils.isEmpty(history)) {
            dataList.addAll(JSON.parseArray(history, String.class));
        }
        mAdapter = new CommonAdapter<String>(this, R.layout.simple_list_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, String keyword, int position) {
                // Tapping a history row searches that keyword again. The fast double-click guard
                // returns early so two quick taps don't open two result pages.
                holder.setText(R.id.info_text, keyword)
                        .setOnClickListener(R.id.ll_hot, v -> {
                            if (ViewUtils.isFastDoubleClick()) {
                                return;
                            }
                            searchProduct(keyword);
                        });
            }
        };
        mSearchListView.setAdapter(mAdapter);


        // The spinner is shown for a fixed 350 ms and then hidden; it is purely timed and not tied
        // to any loading.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.postDelayed(() -> progressBar.setVisibility(View.INVISIBLE), 350);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box has text.
                if (s.length() > 0) {
                    searchDeleteImage.setVisibility(View.VISIBLE);
                } else {
                    searchDeleteImage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the keyboard's search action is handled: it hides the keyboard and searches the
        // trimmed text, and returning true consumes the action. Any other action returns false and
        // gets default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput();
                searchProduct(searchEdit.getText().toString().trim());
                return true;
            }
            return false;
        });


        searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // Treats the keyboard as open when the hidden part of the screen is more than a
                // third of the height. Example: screenHeight 1920 and rect.bottom 1100 give 820,
                // which is over 640, so the cover is shown to catch taps outside the input.
                int keyboardHeight = screenHeight - rect.bottom; // 输入法的高度
                boolean preShown = keyboardHeight > screenHeight / 3;
                if (preShown) {
                    //软键盘弹出
                    if (null != viewCover) {
                        viewCover.setVisibility(View.VISIBLE);
                    }
                } else {
                    //软键盘关闭
                    if (null != viewCover) {
                        viewCover.setVisibility(View.GONE);
                    }
                }
            }
        });

        // A tap on the cover dismisses both the cover and the keyboard.
        viewCover.setOnClickListener(v -> {
            viewCover.setVisibility(View.GONE);
            hideInput();
        });
    }

    /**
     * Callers pass trimmed text, so empty or whitespace-only input does nothing. Otherwise the
     * keyword is added to history first, then used both as the page title and as the "keyword"
     * extra for SpreadListFragment.
     */
    private void searchProduct(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        addHistory(keyword);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        JumpPage.jump(SearchActivity.this, new PageInfo(keyword, SpreadListFragment.class), bundle);

    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

    }

    @Override
    protected void onPause() {
        // Zero animation resources remove the transition when this page is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // History is persisted only here. An empty list writes "", which setupViews treats as no
        // history, so a cleared list stays cleared on the next visit.
        if (dataList != null && dataList.size() > 0) {
            PrefUtils.putString(SearchActivity.this, "history", JSON.toJSONString(dataList));
        } else {
            PrefUtils.putString(SearchActivity.this, "history", "");
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;

            case R.id.search_delete_image:
                // Clearing the text already makes the watcher set the icon INVISIBLE; GONE is then
                // applied on top of that.
                searchEdit.setText("");
                searchDeleteImage.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                hideInput();
                searchProduct(searchEdit.getText().toString().trim());
                break;
            // This only empties the in-memory list. The preference is overwritten with "" when
            // onDestroy runs.
            case R.id.btn_clear:
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                break;

        }
    }
}
