/*
 * Holds the detail of one spread item as plain fields with getters and setters, extending Entity.
 * Every value, the prices and the comment count included, is kept as a String, the pictures as a
 * list of strings and the labels as a list of Label.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class SpreadDetail extends Entity {

    private String id;

    private String title;

    private String content;

    /**
     * Kept as text, so any parsing or price formatting is left to the code that reads it.
     */
    private String nowPrice;

    /**
     * A String rather than a number, so a count must be parsed before any arithmetic.
     */
    private String commentNum;

    /**
     * The setter stores the given list and the getter returns that same list, so changes made
     * through either reference are seen by this object.
     */
    private List<String> pics;

    private String spreadUserName;

    private String spreadUserIcon;

    private String contact;

    private String address;

    private String timeShow;

    private List<Label> labelList;

    /**
     * Starts false until setCollection is called.
     */
    private boolean collection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getSpreadUserName() {
        return spreadUserName;
    }

    public void setSpreadUserName(String spreadUserName) {
        this.spreadUserName = spreadUserName;
    }

    public String getSpreadUserIcon() {
        return spreadUserIcon;
    }

    public void setSpreadUserIcon(String spreadUserIcon) {
        this.spreadUserIcon = spreadUserIcon;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(String timeShow) {
        this.timeShow = timeShow;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    /**
     * Uses the "is" prefix for this boolean, so the matching property name is "collection".
     */
    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
