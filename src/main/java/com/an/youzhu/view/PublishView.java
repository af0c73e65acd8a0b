/*
 * Publish screen contract: a release action and a publish callback carrying Pics.
 */
package com.an.youzhu.view;

import com.an.youzhu.bean.Pics;

public interface PublishView extends IView {
    void release();

    void publish(Pics pics);
}
