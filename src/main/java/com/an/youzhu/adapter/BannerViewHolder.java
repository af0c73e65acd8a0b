/*
 * Supplies pages to the MZBanner widget: createView builds a center-cropped ImageView and keeps it
 * in imageView, and onBind later loads the Banner's image URL into that same view through Glide,
 * so onBind relies on createView having run first.
 */
package com.an.youzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.an.youzhu.bean.Banner;
import com.bumptech.glide.Glide;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One home banner page: the banner's picture.
 */
public class BannerViewHolder implements MZViewHolder<Banner> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Banner data) {
        Glide.with(context).load(data.getImageUrl()).into(imageView);
    }
}
