/*
 * Chat button handler for a MarkerClickListener info window: opens ChatActivity for the marker
 * user's ssi, using the context that FragmentMap exposes statically.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.view.View;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.FragmentMap;

class ChatClickListener implements View.OnClickListener {
	final MarkerClickListener owner;
	final ApiDataUserLocation location;

	ChatClickListener(MarkerClickListener owner, ApiDataUserLocation location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		ChatActivity.start(FragmentMap.getmContext(), location.ssi.intValue());
	}
}
