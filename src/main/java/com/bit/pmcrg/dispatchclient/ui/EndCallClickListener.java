/*
 * Handles the end-call button: hangs up, shows the call-ended text, hides PTT and closes the
 * screen after a pause.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttState;

import java.util.Timer;

class EndCallClickListener implements View.OnClickListener {
	final CallActivity activity;

	EndCallClickListener(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while PTT is held, unless the call was an emergency.
		if ((!PttState.pressed) || (activity.wasEmergency)) {
			CallController.hangUp(true);
			activity.detailText.setText(Messages.getString("通话结束"));
			activity.pttLayout.setVisibility(View.GONE);
			// Unregistering here stops late call-state messages from overwriting the ended text
			// during the 2 s before FinishCallTask closes the activity.
			activity.unregisterHandler();
			new Timer().schedule(new FinishCallTask(this), 2000L);
		}
	}
}
