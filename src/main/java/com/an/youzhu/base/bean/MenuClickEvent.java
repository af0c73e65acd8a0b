/*
 * Event carrying the id of a clicked menu item plus a tag; BaseFragment acts on it only when the
 * tag equals its own class name.
 */
package com.an.youzhu.base.bean;

public class MenuClickEvent  {

    private int menuId;
    private String menuResourceTag;

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getMenuResourceTag() {
        return menuResourceTag;
    }

    public void setMenuResourceTag(String menuResourceTag) {
        this.menuResourceTag = menuResourceTag;
    }
}
