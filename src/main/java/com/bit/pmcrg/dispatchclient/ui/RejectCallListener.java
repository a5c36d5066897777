/*
 * Handles the reject button on the incoming-call overlay. A click that finds the overlay still up
 * clears the handler's pendingCallId and removes the overlay. Only for call type 0 does it send
 * the session id with command byte 1; other types are dismissed locally.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.view.WindowManager;

import com.bit.dispatchclient.util.CallController;

class RejectCallListener implements View.OnClickListener {
	final CallUiHandler owner;
	final MainActivity activity;
	final byte callType;
	final int sessionId;

	RejectCallListener(CallUiHandler ownerHandler, MainActivity activity, byte callType, int sessionId) {
		this.owner = ownerHandler;
		this.activity = activity;
		this.callType = callType;
		this.sessionId = sessionId;
	}

	@Override
	public synchronized void onClick(View ignore) {
		if (activity.windowManager != null) {
			// windowManager is nulled before removeView, so a second click, an accept or a cancel
			// finds nothing to do.
			WindowManager windowManager = activity.windowManager;
			owner.pendingCallId = null;
			activity.windowManager = null;
			windowManager.removeView(activity.view);
			activity.view = null;

			if (callType == 0) {
				CallController.sendCommandWithParam(sessionId, (byte) 1);
			}
		}
	}
}
