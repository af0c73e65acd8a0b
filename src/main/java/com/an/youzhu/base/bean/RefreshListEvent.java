/*
 * Event with no fields; receiving it is the whole signal.
 */
package com.an.youzhu.base.bean;

public class RefreshListEvent {
    public RefreshListEvent() {
        super();
    }
}
