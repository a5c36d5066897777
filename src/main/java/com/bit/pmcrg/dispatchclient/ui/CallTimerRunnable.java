/*
 * Updates the call clock with the time elapsed since a wall-clock startTime, then posts
 * CallActivity.ticker again on the activity's handler at the next whole second of uptime. It posts
 * the static field rather than itself, so it keeps ticking only while that field points at this
 * runnable, as CallHandler sets it before the first run().
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.SystemClock;

import com.bit.dispatchclient.util.TimeFormatter;

class CallTimerRunnable implements Runnable {
	final CallHandler handler;
	final long startTime;
	final CallActivity activity;

	CallTimerRunnable(CallHandler handler, long startTime,
					  CallActivity activity) {
		this.handler = handler;
		this.startTime = startTime;
		this.activity = activity;
	}

	@Override
	public void run() {
		String timeFormat = TimeFormatter.formatClock(System
				.currentTimeMillis() - startTime);
		activity.timeText.setText(timeFormat);
		long uptime = SystemClock.uptimeMillis();
		// For example, an uptime of 12345 gives 12345 + 655 = 13000. An uptime of exactly 13000
		// gives 14000, so the delay is never zero.
		activity.handler.postAtTime(CallActivity.ticker, uptime + (1000L - uptime % 1000L));
	}
}
