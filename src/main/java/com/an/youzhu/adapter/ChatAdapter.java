/*
 * List adapter for a chat that registers MyDelegate and YouDelegate, so each Chat row is drawn by
 * whichever delegate claims it.
 */
package com.an.youzhu.adapter;

import android.content.Context;

import com.an.youzhu.base.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class ChatAdapter extends MultiItemTypeAdapter {


    public ChatAdapter(Context context, List datas) {
        super(context, datas);
        addItemViewDelegate(new MyDelegate(context));
        addItemViewDelegate(new YouDelegate(context));
    }
}
