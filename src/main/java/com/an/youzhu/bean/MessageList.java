/*
 * Wraps a list of MessageBean entries; list is null until setList.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class MessageList extends Entity {

    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }
}
