/*
 * Groups the lists of one spread page, three lists of Banner and one list of Category, as fields
 * with getters and setters, extending Entity.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.ArrayList;
import java.util.List;

public class SpreadPage extends Entity {

    private List<Banner> banner;

    private List<Banner> menu;

    private List<Banner> bottom;

    /**
     * Starts as an empty ArrayList, so getCategories returns non-null unless setCategories is
     * given null. The three Banner lists start null.
     */
    private List<Category> categories = new ArrayList<>();

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Banner> getMenu() {
        return menu;
    }

    public void setMenu(List<Banner> menu) {
        this.menu = menu;
    }

    public List<Banner> getBottom() {
        return bottom;
    }

    public void setBottom(List<Banner> bottom) {
        this.bottom = bottom;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
