/*
 * Turns the index picked in a StatusInfoItem list dialog into a numeric status code and sends it
 * as text in a chat message of type 4 through the cookie-carrying sender.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.DialogInterface;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.sms.MessageSender;

class StatusInfoClickListener implements DialogInterface.OnClickListener {

	final StatusInfoItem owner;

	StatusInfoClickListener(StatusInfoItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int status = 0;
		// An index outside 0 to 5 leaves status at 0, so the text "0" is sent.
		switch (which) {
			case 0:
				status = 32790;
				break;
			case 1:
				status = 36869;
				break;
			case 2:
				status = 36870;
				break;
			case 3:
				status = 36871;
				break;
			case 4:
				status = 36872;
				break;
			case 5:
				status = 36873;
				break;
		}
		final String contentText = String.valueOf(status);
		if (contentText.length() > 0) {
			final ChatMsgEntity entity = owner.host.createChatMsg(
					contentText,
					4);
			MessageSender.getInstance().sendWithCookie(entity);
		}
	}
}
