/*
 * RecyclerView holder for the delegate adapters: getView finds a child of itemView once and caches
 * it in mViews by id, and the chained setters use that cache to bind text, colours, backgrounds,
 * Glide images, visibility and click listeners.
 */
package com.an.youzhu.base.recyclerview.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * RecyclerView row holder that caches the row's child views by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        // Passes 0 for placeholder, which means a plain load.
        return setImageUrl(viewId, url, 0);
    }

    public ViewHolder setImageUrl(int viewId, String url, int placeholder) {
        ImageView iv = getView(viewId);
        // 0 is never a valid resource id, so it marks a load without placeholder or error image.
        if (placeholder == 0) {
            Glide.with(mContext).load(url).into(iv);
        } else {
            // The same drawable shows while loading and stays if the load fails.
            Glide.with(mContext).load(url).placeholder(placeholder).error(placeholder).into(iv);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        // Clearing cancels a Glide load still aimed at this recycled ImageView, so a late image
        // can't replace the resource.
        Glide.with(mContext).clear(iv);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int res) {
        getView(viewId).setBackgroundResource(res);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // colorRes is resolved through ContextCompat, so it must be an R.color id, not an ARGB
        // value.
        tv.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
