/*
 * One category with id and name, plus a checked flag for selection state; CategoryList carries a
 * list of these.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class Category extends Entity {

    private String id;

    private String name;

    /**
     * false for a new instance until setChecked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
