/*
 * Holds one chat message entry: an id, a source code, header text, a content link, a boolean read
 * flag and a timestamp, each with a plain getter and setter.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class Chat extends Entity {

    private String id;

    /**
     * Plain int with no range check; it reads 0 until setMessageSource is called.
     */
    private int messageSource;

    /**
     * 消息头
     */
    private String messageMsg;

    /**
     * 消息内容
     */
    private String messageLink;

    /**
     * 已读
     */
    private boolean isRead;

    /**
     * 消息时间，主要用于排序
     */
    private Long updateTime;

    public int getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(int messageSource) {
        this.messageSource = messageSource;
    }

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
     * Getter isRead paired with setter setRead follows the boolean bean convention, so the
     * property is exposed as read.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returns a boxed Long that stays null until set; unboxing it while null throws
     * NullPointerException.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
