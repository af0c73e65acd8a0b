/*
 * Wraps one list of SpreadList items behind a getter and setter.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class Splist extends Entity {

    /**
     * Not initialised, so getList returns null until setList is called.
     */
    private List<SpreadList> list;

    public List<SpreadList> getList() {
        return list;
    }

    public void setList(List<SpreadList> list) {
        this.list = list;
    }
}
