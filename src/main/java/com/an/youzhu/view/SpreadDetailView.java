/*
 * Detail screen contract with callbacks for WxyBean results, sends, collects and unread WxyBean
 * results.
 */
package com.an.youzhu.view;

import com.an.youzhu.bean.WxyBean;

public interface SpreadDetailView extends IView {
    void wxySuccess(WxyBean wxyBean);

    void sendSuccess();

    void collectSuccess();

    void unreadwxySuccess(WxyBean result);
}
