/*
 * Wraps a single verifyCodeId string in an Entity with a getter and setter.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class VerifyCodeId extends Entity {

    private String verifyCodeId;

    public String getVerifyCodeId() {
        return verifyCodeId;
    }

    public void setVerifyCodeId(String verifyCodeId) {
        this.verifyCodeId = verifyCodeId;
    }
}
