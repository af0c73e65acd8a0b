/*
 * Pairs a picture's type, fixed at construction, with a URL that stays null until setUrl.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class PicBean extends Entity {

    private String type;

    private String url;

    public PicBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
