/*
 * Holds one filter result: two label lists and one Category banner, each behind a getter and
 * setter.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.ArrayList;
import java.util.List;

public class FilterResult extends Entity {

    /**
     * Both lists start as empty ArrayLists, so the getters return a non-null list unless a setter
     * has stored null.
     */
    private List<Label> labelList = new ArrayList<>();
    private List<Label> addlabelList = new ArrayList<>();
    /**
     * Stays null until setBanner is called.
     */
    private Category banner;

    public List<Label> getAddlabelList() {
        return addlabelList;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show through here too.
     */
    public void setAddlabelList(List<Label> addlabelList) {
        this.addlabelList = addlabelList;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public Category getBanner() {
        return banner;
    }

    public void setBanner(Category banner) {
        this.banner = banner;
    }
}
