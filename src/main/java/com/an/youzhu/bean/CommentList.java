/*
 * Wraps a list of comments; list is null until setList.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class CommentList extends Entity {

    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
