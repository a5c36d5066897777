/*
 * Timer task carrying the activity and the text shown before a PTT rejection. It posts
 * DelayedRestoreRunnable to the UI thread, because the Timer thread must not touch views.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.TimerTask;

class DelayedRestoreTask extends TimerTask {
	final CallHandler handler;
	final CallActivity activity;
	final String savedText;

	DelayedRestoreTask(CallHandler handler, CallActivity activity,
					   String savedText) {
		this.handler = handler;
		this.activity = activity;
		this.savedText = savedText;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new DelayedRestoreRunnable(this));
	}
}
