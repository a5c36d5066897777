/*
 * Background work for changing the nickname: it submits the name as a form field. On success it
 * announces the change, dispatches event 61444 with the name, updates the session holder and
 * contact cache, and posts a NicknameUiUpdater to the top Activity's UI thread. On failure it only
 * sends a text message, with the server's reason appended when one is present.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.dispatchclient.util.Messages;

import org.springframework.util.LinkedMultiValueMap;

class NicknameUpdateTask implements Runnable {

	final String nickname;

	final NicknameChangeListener owner;

	NicknameUpdateTask(NicknameChangeListener listener, String name) {
		owner = listener;
		nickname = name;
	}

	@Override
	public void run() {
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("nickname", nickname);
		// The call returns its result directly, so run() waits for it; a null result takes the
		// failure branch.
		ApiData client = MessageService.restClient.submitForm(map);
		if (client != null && client.success) {
			EventDispatcher.sendText(Messages.getString("昵称修改成功"));
			EventDispatcher.getInstance().dispatch(
					Integer.valueOf(61444), nickname);
			MessageService.SessionHolder.name = nickname;
			ContactCache.resetParams().updateName(MessageService.SessionHolder);
			// If no Activity is registered, or the registered one has been collected, the UI
			// update is skipped even though the change succeeded.
			Activity activity = ActivityRouter.getInstance().getTopActivity();
			if (activity != null) {
				activity.runOnUiThread(new NicknameUiUpdater(this));
			}
		} else {
			String errorMsg = Messages.getString("昵称修改失败");
			if (client != null && client.error != null && client.error.reason != null) {
				errorMsg += ":" + client.error.reason;
			}
			EventDispatcher.sendText(errorMsg);
		}
	}
}
