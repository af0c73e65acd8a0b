/*
 * Handles every chat message whose source is not 1 and inflates R.layout.you_item for it through
 * BaseChatDelegate.
 */
package com.an.youzhu.adapter;

import android.content.Context;

import com.an.youzhu.R;
import com.an.youzhu.bean.Chat;

public class YouDelegate extends BaseChatDelegate {


    public YouDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Chat item, int position) {
        return item.getMessageSource() != 1;
    }

    @Override
    public int getItemViewLayoutId() {
        return  R.layout.you_item;
    }
}
