/*
 * Closes the busy overlay when its reject button is clicked, under the handler's lock.
 */
package com.bit.pmcrg.dispatchclient;

import android.view.View;
import android.view.WindowManager;

class DismissClickListener implements View.OnClickListener {
    final MessageHandler handler;

    DismissClickListener(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        if (handler.windowManager != null) {
            synchronized (handler.lock) {
                // The manager is copied into temp and the field is cleared before removeView, so
                // the shared field already reads null even if removal throws.
                WindowManager temp = handler.windowManager;
                handler.windowManager = null;
                temp.removeView(handler.busyView);
                handler.busyView = null;
            }
        }
    }
}
