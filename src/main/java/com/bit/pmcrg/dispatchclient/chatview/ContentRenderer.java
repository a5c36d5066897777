/*
 * Contract for one chat message kind: build its bubble view, give its session-list summary text,
 * and react to a tap on the bubble.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;

public interface ContentRenderer {
    View buildView(ChatMsgEntity msg);

    String describe(SessionItemEntity si);

    void onItemClick(ChatMsgEntity msgEntity, View itemView);
}
