/*
 * Supplies picture pages to a listing's detail banner: createView builds a center-cropped
 * ImageView and keeps it, and onBind loads the page's URL string into it through Glide, so
 * createView must run first.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One picture page of a listing's detail banner.
 */
public class DetailBannerViewHolder implements MZViewHolder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
