/*
 * Shows one image from the "photoURL" argument in a PhotoView, loaded by Glide, with a progress
 * bar over it. The listener hides the bar only when loading succeeds. Both callbacks return false,
 * so Glide still handles the result on the view itself.
 */
package com.an.youzhu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.an.youzhu.R;
import com.an.youzhu.base.fragment.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

public class Fd_SimpleImageFragment extends BaseFragment {

    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * 需要查看的图片地址
     */
    private String photoUrl;

    /**
     * Android rebuilds fragments through a public no-argument constructor, so the image URL has to
     * come through arguments rather than a constructor.
     */
    public Fd_SimpleImageFragment() {
        // Required empty public constructor
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (this.getArguments() != null) {

            // Without arguments, photoUrl stays null.
            photoUrl = this.getArguments().getString("photoURL");
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        photoView = $(R.id.photoview);
        progressBar = $(R.id.progress);
        Glide.with(mActivity)
                .load(photoUrl)
                .listener(new RequestListener<Drawable>() {   // 监听图片加载完成后关闭进度条
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The bar is hidden only on success; after a failed load it stays visible.
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to put the drawable into photoView;
                        // returning true would leave the view empty.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's target, so the
                        // listener only watches.
                        return false;
                    }
                })
                .into(photoView);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fd_simpleimage;
    }

}
