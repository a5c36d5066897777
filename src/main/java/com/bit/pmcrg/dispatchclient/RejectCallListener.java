/*
 * Handles the reject button of the incoming-call overlay. Under the handler's lock it moves the
 * shared voiceFsm to StateDisconnect, clears the handler's window manager and removes callView,
 * leaving both fields null.
 */
package com.bit.pmcrg.dispatchclient;

import android.view.View;
import android.view.WindowManager;

class RejectCallListener implements View.OnClickListener {
    final MessageHandler handler;

    RejectCallListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler.windowManager != null) {
            synchronized (handler.lock) {
                MessageService.voiceFsm.changeToState("StateDisconnect");
                WindowManager temp = handler.windowManager;
                handler.windowManager = null;
                temp.removeView(handler.callView);
                handler.callView = null;
            }
        }
    }
}
