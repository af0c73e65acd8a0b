/*
 * One home banner: id, title and the image URL that BannerViewHolder loads into a banner page
 * through Glide.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class Banner extends Entity {

    private String id;

    private String title;

    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Passed to Glide as it is; no check is made here.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
