/*
 * Maps touches on the push-to-talk control to the activity's PTT controller and keeps the shared
 * PttState.pressed flag in step: a press starts PTT, and a release or cancel stops it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bit.dispatchclient.util.PttState;

class PttTouchListener implements View.OnTouchListener {

	final VideoActivity activity;

	PttTouchListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			PttState.pressed = true;
			activity.pttController.onPttDown();
			break;
		case MotionEvent.ACTION_UP:
			PttState.pressed = false;
			activity.pttController.onPttUp();
			// performClick is called only on a real release, not on cancel; returning false leaves
			// the event to other handlers.
			view.performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			PttState.pressed = false;
			activity.pttController.onPttUp();
			break;
		}
		return false;
	}
}
