/*
 * A flat property bag of 42 fields, covering user, message, listing, identity, comment, collection
 * and search values side by side. Every field has a plain getter and setter with no checks or
 * defaults, so a caller fills only the fields it needs and the rest read null or 0. Setting one
 * field never changes another, including look-alikes such as msg and messageMsg, spreadId and
 * spreadUserId, or comment and commentType.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

import java.util.List;

public class Register extends Entity {

    private String userId;

    private String userStatus;

    private String userType;

    private String nickName;

    private String userIcon;

    private String authStatus;

    private String identity;

    private String token;

    private String mobile;

    /**
     * Held as a String, like every field except page, size, obtainTime and the two lists.
     */
    private String collectionNum;

    private String browHisNum;

    private String spreadId;

    private String messageId;

    /**
     * page, size and obtainTime are the only primitive fields, so they read 0 until set, where the
     * String and list fields read null.
     */
    private int page;

    private int size;

    private long obtainTime;

    private String messageLink;

    private String messageMsg;

    private String msg;

    private String type;

    private String mode;

    private String title;

    private String content;

    private String address;

    private String categoryId;

    /**
     * Null until setLabels; the setter keeps the caller's list itself, not a copy, so later edits
     * to that list show through getLabels.
     */
    private List<String> labels;

    private String contact;

    private String contactShowType;

    private String issueTime;

    private String priceType;

    private String nowPrice;

    /**
     * Stored the same way as labels: the caller's list, null until set.
     */
    private List<String> imgUrls;

    private String realName;

    private String idCard;

    private String commentType;

    private String comment;

    /**
     * A String rather than a boolean, so it holds whatever text the caller stores.
     */
    private String isCollection;

    private String sort;

    private String keyword;

    /**
     * Strings here, unlike PositionEntity's double coordinates, so moving a position between the
     * two needs formatting one way and parsing the other.
     */
    private String latitude;

    private String longitude;

    private String spreadUserId;

    /**
     * Each getter returns the stored value as it is; none supplies a default or a copy.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getBrowHisNum() {
        return browHisNum;
    }

    public void setBrowHisNum(String browHisNum) {
        this.browHisNum = browHisNum;
    }

    public String getSpreadId() {
        return spreadId;
    }

    public void setSpreadId(String spreadId) {
        this.spreadId = spreadId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getObtainTime() {
        return obtainTime;
    }

    public void setObtainTime(long obtainTime) {
        this.obtainTime = obtainTime;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public void setMessageLink(String messageLink) {
        this.messageLink = messageLink;
    }

    public String getMessageMsg() {
        return messageMsg;
    }

    public void setMessageMsg(String messageMsg) {
        this.messageMsg = messageMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * The list reference is stored directly, so the bean and the caller share one list.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactShowType() {
        return contactShowType;
    }

    public void setContactShowType(String contactShowType) {
        this.contactShowType = contactShowType;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpreadUserId() {
        return spreadUserId;
    }

    public void setSpreadUserId(String spreadUserId) {
        this.spreadUserId = spreadUserId;
    }
}
