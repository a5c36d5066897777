/*
 * Handles the chat events routed to the database thread: call start and stop events update the
 * call record, and SSI and status events log an incoming call or system message, passing 3 or 2 as
 * the last argument. On a stop, the pending sequence number names a message whose session is
 * loaded; the message is announced with event 40963 when it exists and reported to the service
 * with 49159. The number is then cleared, so a repeated stop does nothing.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.os.Handler;
import android.os.Message;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.dispatchclient.util.ChatMessageFactory;

class ChatMsgHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 32769:
				onStartSending();
				break;
			case 32770:
				onStopSending();
				break;
			case 32771:
				// msg.obj must hold an Integer; it is unboxed, so null or another type throws.
				onSsiMessage((int) msg.obj);
				break;
			case 32772:
				// arg1 carries the SSI and arg2 the status.
				onSyncStatus(msg.arg1, msg.arg2);
				break;
			case 36866:
				onStopReceiving();
				break;
			case 36867:
				onStartReceiving();
				break;
			case 36868:
				onRemoteSsi((int) msg.obj);
				break;
			case 36877:
				onRemoteStatus(msg.arg1, msg.arg2);
				break;
			default:
				break;
		}
	}

	private void onStartSending() {
		ChatMessageFactory.updateCallRecord(true);
	}

	/**
	 * Clears seqNumber only when it is set. The service notification is sent even when the
	 * message row no longer exists.
	 */
	private void onStopSending() {
		ChatMessageFactory.updateCallRecord(false);
		Integer target = MessageService.voiceFsm.callStatus.seqNumber;
		if (target != null) {
			SessionService.resetParams().loadSession(target);
			final ChatMsgEntity message = ChatMsgDao.resetParams().queryById(target);
			MessageService.voiceFsm.callStatus.seqNumber = null;
			if (message != null) {
				EventDispatcher.getInstance().dispatch(40963, message);
			}
			EventDispatcher.getInstance().sendToService(49159, target, 0);
		}
	}

	private void onStartReceiving() {
		ChatMessageFactory.updateCallRecord(true);
	}

	private void onStopReceiving() {
		ChatMessageFactory.updateCallRecord(false);
		// Same steps as onStopSending, except that the message is read before the session is
		// loaded.
		Integer target = MessageService.voiceFsm.callStatus.seqNumber;
		if (target != null) {
			final ChatMsgEntity message = ChatMsgDao.resetParams().queryById(target);
			SessionService.resetParams().loadSession(target);
			MessageService.voiceFsm.callStatus.seqNumber = null;
			if (message != null) {
				EventDispatcher.getInstance().dispatch(40963, message);
			}
			EventDispatcher.getInstance().sendToService(49159, target, 0);
		}
	}

	private void onRemoteSsi(int ssi) {
		ChatMessageFactory.logIncomingCall(MessageService.SessionHolder.ssi, ssi, 3);
	}

	private void onSsiMessage(int ssi) {
		ChatMessageFactory.logSystemMessage(MessageService.SessionHolder.ssi, ssi, 3);
	}

	private void onRemoteStatus(int ssi, int status) {
		ChatMessageFactory.logIncomingCall(ssi, status, 2);
	}

	private void onSyncStatus(int ssi, int status) {
		ChatMessageFactory.logSystemMessage(ssi, status, 2);
	}

}
