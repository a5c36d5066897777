/*
 * Touch handler for the PTT button. It updates the shared pressed flag, notifies the PTT
 * controller and restores the saved note after a queued request is released.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttState;

import java.util.Timer;

class PttTouchListener2 implements View.OnTouchListener {
	final CallActivity activity;

	PttTouchListener2(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The flag is set before the controller runs, because CallHandler and
				// EndCallClickListener read it.
				PttState.pressed = true;
				activity.pttController.onPttDown();
				break;
			case MotionEvent.ACTION_UP:
				PttState.pressed = false;
				activity.pttController.onPttUp();
				// If the queued text is still shown on release, RestoreTextTask puts this note
				// back after 1 s.
				String previousText = activity.note;
				if (Messages.getString("ptt排队").equals(activity.detailText
						.getText().toString())) {
					new Timer().schedule(new RestoreTextTask(this,
							previousText), 1000L);
				}

				v.performClick();
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}
}
