/*
 * Request body for verification; the constructor fixes numberId along with two defaults, and the
 * code and its id are filled in later through setters.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class VerifyCodeBody extends Entity {

    private String numberId;

    /**
     * The constructor sets this to 2, and setC can change it afterwards.
     */
    private int c;

    private int verifyType; // 0 - 验证--> 绑定手机号 1 - 验证 --> 修改手机号

    private String verifyCode;// 验证码

    private String verifyCodeId;// 验证码ID

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyCodeId() {
        return verifyCodeId;
    }

    public void setVerifyCodeId(String verifyCodeId) {
        this.verifyCodeId = verifyCodeId;
    }

    /**
     * As the only constructor, it removes Java's implicit no-arg constructor, so every instance
     * starts with a numberId, c at 2 and verifyType at 0, while verifyCode and verifyCodeId stay
     * null.
     */
    public VerifyCodeBody(String numberId) {
        this.numberId = numberId;
        this.c = 2;
        this.verifyType = 0;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }
}
