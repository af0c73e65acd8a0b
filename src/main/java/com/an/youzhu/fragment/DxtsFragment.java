/*
 * Binds a toggle switch to the "DXTS" preference. The stored "0" or "1" is read in init and used
 * to set the switch in initWidget. Each change writes the new state straight back, so no save step
 * is needed.
 */
package com.an.youzhu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.utils.PrefUtils;

/**
 * 定向推送
 */
public class DxtsFragment extends BaseFragment{
    ToggleButton shSwitchView;
    private String dxts = "0";

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        dxts = PrefUtils.getString(mActivity,"DXTS","0");
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        shSwitchView = $(R.id.iv_switch);
        // The switch is on only when the stored value is exactly "1"; any other value shows it
        // off. setChecked runs before the listener is attached, so restoring the state does not
        // write the preference again.
        shSwitchView.setChecked("1".equals(dxts));
        shSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    PrefUtils.putString(mActivity,"DXTS","1");
                }else {
                    PrefUtils.putString(mActivity,"DXTS","0");
                }
            }
        });

    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_dxts;
    }
}
