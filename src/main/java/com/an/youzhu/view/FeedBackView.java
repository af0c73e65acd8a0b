/*
 * Feedback screen contract with one callback for a successful send.
 */
package com.an.youzhu.view;

public interface FeedBackView extends IView {

    void sendSuccess();

}
