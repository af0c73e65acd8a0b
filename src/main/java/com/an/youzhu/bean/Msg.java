/*
 * Holds a single message: an id, header text, a content link, a boxed Long timestamp and a read
 * marker kept as a string.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class Msg extends Entity {

    private String id;

    /**
     * 消息头
     */
    private String messageMsg;

    /**
     * 消息内容
     */
    private String messageLink;

    /**
     * 消息时间
     */
    private Long updateTime;

    private String read;// 是否已读，0 未读，1 已读

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageMsg() {
        return messageMsg;
    }

    public void setMessageMsg(String messageMsg) {
        this.messageMsg = messageMsg;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public void setMessageLink(String messageLink) {
        this.messageLink = messageLink;
    }

    /**
     * Boxed Long that stays null until setUpdateTime is called.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the raw string without turning it into a boolean, so callers compare it against the
     * 0 and 1 values; it is null until set.
     */
    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
