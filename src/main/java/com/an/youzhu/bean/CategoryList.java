/*
 * Wraps a list of categories; list is null until setList.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class CategoryList extends Entity {

    private List<Category> list;

    public List<Category> getList() {
        return list;
    }

    public void setList(List<Category> list) {
        this.list = list;
    }
}
