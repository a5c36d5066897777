/*
 * Call button handler for a MarkerClickListener info window; calls CallController.startP2pCall
 * with the marker user's ssi and 0 as the second byte.
 */
package com.bit.pmcrg.dispatchclient.map;

import android.view.View;

import com.bit.pmcrg.dispatchclient.http.json.ApiDataUserLocation;
import com.bit.dispatchclient.util.CallController;

class CallClickListener implements View.OnClickListener {
	final MarkerClickListener owner;
	final ApiDataUserLocation location;

	CallClickListener(MarkerClickListener owner, ApiDataUserLocation location) {
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onClick(View v) {
		CallController.startP2pCall(location.ssi.intValue(), (byte) 0);
	}
}
