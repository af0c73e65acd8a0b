/*
 * Carries a single count, which reads 0 until setCount.
 */
package com.an.youzhu.bean;

import com.an.youzhu.base.bean.Entity;

public class MessageCount extends Entity {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
