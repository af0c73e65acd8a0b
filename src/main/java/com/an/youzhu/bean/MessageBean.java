/*
 * Holds one conversation entry for a message list: its id, the linked spread id and cover, the
 * last message as a nested Msg, the ids, names and icons of both users, a string timestamp and an
 * unread count. Every field is set and read through plain getters and setters, and none of them
 * checks its input.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class MessageBean extends Entity {

    /**
     * Identifies this entry; it stays null until setMessageId is called.
     */
    private String messageId;

    /**
     * 游助id
     */
    private String spreadId;

    /**
     * 游助封面
     */
    private String spreadCover;

    /**
     * Held as a String here, while Msg and Chat keep their times as Long, so comparing the two
     * kinds needs a conversion first.
     */
    private String updateTime;// 消息时间

    /**
     * A nested Msg object rather than plain text; getLastMessage returns null until a value is
     * set.
     */
    private Msg lastMessage;// 消息内容

    /**
     * The form and to fields come in groups of three (id, name, icon), and each field has its own
     * getter and setter.
     */
    private String formUserId;// 接受消息用户

    private String formUserName;// 接受消息用户

    private String formUserIcon;// 接受消息用户头像

    private String toUserId;// 发出消息用户

    private String toUserName;// 发出消息用户

    private String toUserIcon;// 发出消息用户头像

    /**
     * Defaults to 0 when never set; setCount accepts any int, including negatives.
     */
    private int count;// 未读消息数量

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserIcon() {
        return toUserIcon;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFormUserIcon() {
        return formUserIcon;
    }

    public void setFormUserIcon(String formUserIcon) {
        this.formUserIcon = formUserIcon;
    }

    public Msg getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Msg lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getSpreadId() {
        return spreadId;
    }

    public void setSpreadId(String spreadId) {
        this.spreadId = spreadId;
    }

    public String getSpreadCover() {
        return spreadCover;
    }

    public void setSpreadCover(String spreadCover) {
        this.spreadCover = spreadCover;
    }

    public String getFormUserId() {
        return formUserId;
    }

    public void setFormUserId(String formUserId) {
        this.formUserId = formUserId;
    }

    public String getFormUserName() {
        return formUserName;
    }

    public void setFormUserName(String formUserName) {
        this.formUserName = formUserName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
