/*
 * Declares what a chat action needs from its screen: starting an activity for a result, building
 * and saving chat messages, showing a pick list, the current target id, resources and a context.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

public interface ActionHost {

	void startActionForResult(ActionItem actionItem, Intent intent, int requestCode);

	ChatMsgEntity createChatMsg(String content, int type);

	void saveChatMsg(ChatMsgEntity entity);

	void showListDialog(String title, String[] data, DialogInterface.OnClickListener listener);

    int getTargetId();

	Resources getResources();

	Context getContext();
}
