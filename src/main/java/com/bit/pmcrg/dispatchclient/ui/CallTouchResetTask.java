/*
 * Runs on the Timer's background thread, so it hands ResetTouchRunnable to the UI thread, which
 * must make the view changes.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

class CallTouchResetTask extends TimerTask {
	final CallActivity activity;

	CallTouchResetTask(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ResetTouchRunnable(this));
	}
}
