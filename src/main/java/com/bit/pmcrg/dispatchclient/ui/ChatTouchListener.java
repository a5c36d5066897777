/*
 * Hides the input field's soft keyboard when a finger lifts on the chat screen, then performs a
 * click on the touched view.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatTouchListener implements
        View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Only ACTION_UP is acted on, so down and move events pass through untouched.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            InputMethodManager mgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr.isActive()) {
                mgr.hideSoftInputFromWindow(
                        activity.inputEdit.getApplicationWindowToken(), 0);
            }
            v.performClick();
        }
        // Returning false leaves every touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
