/*
 * Call button handler for UserOverlayManager info windows; like CallClickListener, it calls
 * CallController.startP2pCall with the marker user's ssi and 0 as the second byte.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.view.View;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.dispatchclient.util.CallController;

class OverlayCallClickListener implements View.OnClickListener {
	final UserOverlayManager owner;
	final ApiDataUserLocation location;

	OverlayCallClickListener(UserOverlayManager owner, ApiDataUserLocation location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		CallController.startP2pCall(location.ssi.intValue(), (byte) 0);
	}
}
