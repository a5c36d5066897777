/*
 * Handles the accept button on the incoming-call overlay that CallUiHandler builds. A click
 * removes the overlay, clears the handler's pendingCallId, disables the PTT button and queues an
 * AcceptCallRunnable to run once the voice state machine reaches StateIdle. It then calls
 * CallController.hangUp(true) and finishes the call screen if that screen is in front.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.PttButton;

class AcceptCallListener implements View.OnClickListener {
	final CallUiHandler owner;
	final MainActivity activity;
	final byte callType;
	final Object[] callArgs;
	final boolean isInitiator;
	final int callerSsi;
	final int groupId;

	AcceptCallListener(CallUiHandler owner, MainActivity activity, byte callType, Object[] callArgs, boolean isInitiator, int callerSsi, int groupId) {
		this.owner = owner;
		this.activity = activity;
		this.callType = callType;
		this.callArgs = callArgs;
		this.isInitiator = isInitiator;
		this.callerSsi = callerSsi;
		this.groupId = groupId;
	}

	@Override
	public synchronized void onClick(View v) {
		// The first click nulls windowManager, so later clicks do nothing. RejectCallListener and
		// cancelIncomingCall clear the same field, so only one of them removes the overlay.
		if (activity.windowManager != null) {
			owner.pendingCallId = null;
			activity.windowManager.removeView(activity.view);
			activity.windowManager = null;
			activity.view = null;
			PttButton.setEnabled(false);
			MessageService.voiceFsm.postToState("StateIdle", new AcceptCallRunnable(this));
			CallController.hangUp(true);

			if (ActivityRouter.getInstance().getCurrentActivityClass().equals(CallActivity.class)) {
				Activity currentActivity = ActivityRouter.getInstance().getTopActivity();
				if (currentActivity != null)
					currentActivity.finish();
			}
		}
	}
}
