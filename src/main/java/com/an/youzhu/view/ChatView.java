/*
 * Chat screen contract: exposes the send view, takes message counts and send confirmation.
 */
package com.an.youzhu.view;

import android.widget.TextView;

public interface ChatView extends IView{

    TextView getSendView();

    void getmessageCount(int count);

    void sendSuccess();
}
