/*
 * Handles chat rows whose messageSource is 1 with the my_item layout, inheriting all binding from
 * BaseChatDelegate.
 */
package com.an.youzhu.adapter;

import android.content.Context;

import com.an.youzhu.R;
import com.an.youzhu.bean.Chat;

public class MyDelegate extends BaseChatDelegate {

    public MyDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Chat item, int position) {
        return item.getMessageSource() == 1;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.my_item;
    }


}
