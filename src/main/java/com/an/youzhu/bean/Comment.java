/*
 * One user comment as shown by CommentAdapter: the author's name and icon URL, the comment text
 * and its creation time.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class Comment extends Entity {

    private String id;

    private String userName;

    /**
     * CommentAdapter shows the default avatar when this is null or empty.
     */
    private String userIcon;

    private String comment;

    /**
     * Boxed, so a missing time stays null rather than 0.
     */
    private Long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
