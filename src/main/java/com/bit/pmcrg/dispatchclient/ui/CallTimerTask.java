/*
 * Same clock tick as CallTimerRunnable, but elapsed time is measured from activity.startTime, and
 * it reposts whatever CallActivity.ticker currently holds.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.SystemClock;

import com.bit.dispatchclient.util.TimeFormatter;

class CallTimerTask implements Runnable {
	final CallActivity activity;

	CallTimerTask(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String timeString = TimeFormatter.formatClock(System.currentTimeMillis()
				- activity.startTime);
		activity.timeText.setText(timeString);
		long uptimeMillis = SystemClock.uptimeMillis();
		// schedule the next tick at the start of the next full second
		long nextFrameTime = uptimeMillis + (1000L - uptimeMillis % 1000L);
		// For example, an uptime of 7999 posts at 8000, and an uptime of 8000 posts at 9000.
		activity.handler.postAtTime(CallActivity.ticker, nextFrameTime);
	}
}
