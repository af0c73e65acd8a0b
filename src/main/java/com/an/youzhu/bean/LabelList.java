/*
 * Wraps a list of labels; list starts as an empty ArrayList, so getList returns null only after
 * setList(null).
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.ArrayList;
import java.util.List;

public class LabelList extends Entity {

    private List<Label> list = new ArrayList<>();

    public List<Label> getList() {
        return list;
    }

    public void setList(List<Label> list) {
        this.list = list;
    }
}
