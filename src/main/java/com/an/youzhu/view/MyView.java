/*
 * Screen contract with a single success callback that carries no payload.
 */
package com.an.youzhu.view;

public interface MyView extends IView {
    void success();
}
