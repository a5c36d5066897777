/*
 * Hands a long-pressed row view and its entity to the ChatItemCallback given at construction.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.ui.a.ChatItemCallback;

class MsgLongClickListener implements View.OnLongClickListener
{
	final ChatMsgAdapter adapter;
	final ChatItemCallback listener;
	final ChatMsgEntity entity;

	MsgLongClickListener(ChatMsgAdapter adapter, ChatItemCallback listener,ChatMsgEntity entity)
	{
		this.adapter = adapter;
		this.listener = listener;
		this.entity = entity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		this.listener.bind(v, entity);
		// Returning false tells Android the long click was not consumed, so other handling of that
		// view may still follow.
		return false;
	}
}
