/*
 * Callback that fills a child view from a chat message.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

public interface ChatItemCallback {

    void bind(View child, ChatMsgEntity msg);
}
