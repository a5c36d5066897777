/*
 * Forwards a click on a row's content area to onItemClick of the renderer registered for the
 * entity's type. The renderer is looked up at click time and receives the clicked view.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.View;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

class MsgClickListener implements View.OnClickListener
{
	final ChatMsgAdapter adapter;
	final ChatMsgEntity entity;

	MsgClickListener(ChatMsgAdapter adapter, ChatMsgEntity entity)
	{
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v)
	{
		((ContentRenderer)adapter.renderers.get(entity.getType())).onItemClick(entity, v);
	}

}
