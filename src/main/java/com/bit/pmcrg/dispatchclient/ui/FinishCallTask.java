/*
 * Closes the activity from the Timer thread 2 s after end-call was clicked, reaching it through
 * the listener.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

class FinishCallTask extends TimerTask {
	final EndCallClickListener clickListener;

	FinishCallTask(EndCallClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.activity.finish();
	}
}
