/*
 * Opens the chat screen for the user whose location fills an info window, with that location's ssi
 * as the chat target. The owner reference is held but not consulted.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.view.View;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;

/**
 * Same chat action as ChatClickListener, for info windows opened by UserOverlayManager.
 */
class UserLocationChatClickListener implements View.OnClickListener {
	final UserOverlayManager owner;
	final ApiDataUserLocation location;

	UserLocationChatClickListener(UserOverlayManager owner, ApiDataUserLocation location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		// intValue narrows the ssi to int, so the location must carry a non-null ssi.
		ChatActivity.start(FragmentMap.getmContext(), location.ssi.intValue());
	}
}
