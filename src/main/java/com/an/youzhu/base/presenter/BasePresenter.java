/*
 * Base for presenters, holding one ProgressSubscriber that subclasses can assign and reuse.
 */
package com.an.youzhu.base.presenter;

import com.an.youzhu.rx.ProgressSubscriber;

public class BasePresenter {

    protected ProgressSubscriber subscriber;
}
