/*
 * On the UI thread, clears the emergency flag, shows and enables PTT, then sends a synthetic
 * ACTION_UP at (1, 1) to pttButton. The button's touch listener then runs its release path as if
 * the finger had lifted, and pttPressed is cleared only after that.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bit.dispatchclient.util.PttButton;

class ResetTouchRunnable implements Runnable {
	final CallTouchResetTask timerTask;

	ResetTouchRunnable(CallTouchResetTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		timerTask.activity.wasEmergency = false;
		timerTask.activity.pttLayout.setVisibility(View.VISIBLE);
		long now = SystemClock.uptimeMillis();
		PttButton.setEnabled(true);
		// simulate releasing the PTT button
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				1.0F, 1.0F, 0);
		timerTask.activity.pttButton.dispatchTouchEvent(up);
		// The pooled event is returned once dispatch has finished with it.
		up.recycle();
		timerTask.activity.pttPressed = false;
	}
}
