/*
 * Sticky event a fragment posts to ask for a menu to be inflated, carrying the menu resource id
 * and the posting fragment's class name as the tag.
 */
package com.an.youzhu.base.bean;

public class MenuInflateEvent {

    private int menuResouceId;
    private String menuResourceTag;

    public int getMenuResouceId() {
        return menuResouceId;
    }

    public void setMenuResouceId(int menuResouceId) {
        this.menuResouceId = menuResouceId;
    }

    public String getMenuResourceTag() {
        return menuResourceTag;
    }

    public void setMenuResourceTag(String menuResourceTag) {
        this.menuResourceTag = menuResourceTag;
    }
}
