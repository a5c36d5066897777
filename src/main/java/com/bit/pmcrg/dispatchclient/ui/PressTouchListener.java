/*
 * Drives the push-to-talk button. A press sets the shared PttState flag and notifies the
 * activity's button state, and a release or cancel clears the flag.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bit.dispatchclient.util.PttState;

class PressTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    PressTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PttState.pressed = true;
                activity.pttButtonState.onPttDown();
                break;

            case MotionEvent.ACTION_UP:
                PttState.pressed = false;
                activity.pttButtonState.onPttUp();
                // Only a real release counts as a click; a cancelled gesture ends the press
                // without one.
                v.performClick();
                break;

            case MotionEvent.ACTION_CANCEL:
                PttState.pressed = false;
                activity.pttButtonState.onPttUp();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
