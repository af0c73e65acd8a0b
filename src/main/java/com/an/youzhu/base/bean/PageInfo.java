package com.an.youzhu.base.bean;

import com.an.youzhu.BFClassApp;

import java.io.Serializable;

/**
 * A page opened in CommonActivity: its title and the fragment class that shows it.
 */
public class PageInfo implements Serializable {

    private String title;
    private Class<?> clazz;
    private int hideTitle;

    public PageInfo(String title, Class<?> clazz) {
        this.title = title;
        this.clazz = clazz;
    }

    public PageInfo(int titleRes, Class<?> clazz) {
        this(BFClassApp.getInstance().getString(titleRes), clazz);
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getHideTitle() {
        return hideTitle;
    }
}
