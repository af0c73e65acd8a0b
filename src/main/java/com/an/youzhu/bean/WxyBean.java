/*
 * Holds a messageId, a thisTime value and a list of Chat as an Entity with getters and setters.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class WxyBean extends Entity {

    private String messageId;

    /**
     * A boxed Long, so it may be null and callers must check before unboxing.
     */
    private Long thisTime;

    private List<Chat> list;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Long getThisTime() {
        return thisTime;
    }

    public void setThisTime(Long thisTime) {
        this.thisTime = thisTime;
    }

    public List<Chat> getList() {
        return list;
    }

    public void setList(List<Chat> list) {
        this.list = list;
    }
}
